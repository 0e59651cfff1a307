/*
 * Picks one of two fragments from a single boolean extra and hands that fragment every extra
 * unchanged, so the other keys reach it as its arguments.
 */
package com.renmeren.rosetidal.ui.activity

import android.os.Bundle
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseActivity
import com.renmeren.rosetidal.common.BaseFragment
import com.renmeren.rosetidal.ui.fragment.TidalPlayerFragment
import com.renmeren.rosetidal.ui.fragment.TopPlayerFragment

/**
 * Track list of a playlist or album (TidalPlayerFragment), or, with TIDAL_ITEM_IS_TOP, the queue
 * screen (TopPlayerFragment). The intent's extras become the fragment's arguments.
 */
class TidalPlayerActivity : BaseActivity() {

    /**
     * Extra keys shared with the launching screens. This activity reads only TIDAL_ITEM_IS_TOP,
     * and the others pass through untouched in the fragment's arguments.
     */
    companion object {
        const val TIDAL_ITEM = "tidal_item"
        const val TIDAL_ITEM_POSITION = "tidal_item_position"
        const val TIDAL_ITEM_IS_TOP = "tidal_item_is_top"
        const val TIDAL_ITEM_TYPE = "tidal_item_type"
        const val TIDAL_ITEM_IS_USER_MODE = "tidal_item_is_user_mode"
    }

    override fun init() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val fragment: BaseFragment =
                if (intent.getBooleanExtra(TIDAL_ITEM_IS_TOP, false)) TopPlayerFragment() else TidalPlayerFragment()
        fragment.arguments = intent.extras
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }
}
