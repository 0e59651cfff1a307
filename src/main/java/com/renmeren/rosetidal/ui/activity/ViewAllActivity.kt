/*
 * Inflates the shared base layout and places ViewAllFragment in its container, passing along the
 * intent's extras.
 */
package com.renmeren.rosetidal.ui.activity

import android.os.Bundle
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseActivity
import com.renmeren.rosetidal.ui.fragment.ViewAllFragment

/**
 * Shows every item of one row: hosts ViewAllFragment with the row's TidalModeItem under
 * "tidal_data".
 */
class ViewAllActivity : BaseActivity() {

    override fun init() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val fragment = ViewAllFragment()
        // The whole extras bundle is passed, so any extra a caller adds also reaches the fragment.
        fragment.arguments = intent.extras
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }
}
