/*
 * Routes a launch intent to one of two detail fragments and forwards the whole extras bundle to
 * the chosen one, so that fragment reads the item itself. The GoToType enum, sent as a
 * Serializable extra, selects which fragment is used.
 */
package com.renmeren.rosetidal.ui.activity

import android.os.Bundle
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseActivity
import com.renmeren.rosetidal.common.BaseFragment
import com.renmeren.rosetidal.ui.fragment.TidalGotoAlbumFragment
import com.renmeren.rosetidal.ui.fragment.TidalGotoArtistFragment

/**
 * Opens the page that GOTO_TYPE names for the TidalItems under TIDAL_ITEM: the artist page
 * (TidalGotoArtistFragment) or the album page (TidalGotoAlbumFragment).
 */
class TidalGotoActivity : BaseActivity() {

    enum class GoToType {
        GOTO_ALBUM, GOTO_ARTIST
    }

    companion object {
        const val TIDAL_ITEM = "tidal_item"
        const val GOTO_TYPE = "goto_type"
    }

    override fun init() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // The intent must carry a GoToType under GOTO_TYPE, because a missing or differently typed
        // value fails the non-null cast and throws.
        val fragment: BaseFragment = when (intent.getSerializableExtra(GOTO_TYPE) as GoToType) {
            GoToType.GOTO_ALBUM -> TidalGotoAlbumFragment()
            GoToType.GOTO_ARTIST -> TidalGotoArtistFragment()
        }
        fragment.arguments = intent.extras
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }
}
