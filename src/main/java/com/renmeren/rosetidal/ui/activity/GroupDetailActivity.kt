/*
 * Reads a mode and a parcelable payload from the launching intent, picks one of three detail
 * fragments by that mode, and shows it in the layout's fragment container. The payload is copied
 * into the fragment's arguments under the same DATA key, so each fragment reads it back with that
 * key. A mode other than ALBUM, MIX or VIDEO_MIX leaves the container empty.
 */
package com.renmeren.rosetidal.ui.activity

import android.os.Bundle
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseActivity
import com.renmeren.rosetidal.common.BaseFragment
import com.renmeren.rosetidal.network.data.TidalModeItem.TYPE
import com.renmeren.rosetidal.ui.fragment.TidalAlbumInfoFragment
import com.renmeren.rosetidal.ui.fragment.TidalMixInfoFragment
import com.renmeren.rosetidal.ui.fragment.TidalVideoMixInfoFragment

class GroupDetailActivity : BaseActivity() {

    /**
     * Intent keys that callers such as TrackInfoActivity use when they start this activity.
     */
    companion object {
        const val MODE = "qobuz_mode"
        const val DATA = "qobuz_data"
    }

    override fun init() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // The cast requires the MODE extra to hold a TYPE value; TrackInfoActivity, for example,
        // sends TYPE.ALBUM with a TidalItems under DATA.
        val mode = intent.getSerializableExtra(MODE) as TYPE
        var fragment : BaseFragment? = null
        val bundle = Bundle()
        when (mode) {

            TYPE.ALBUM -> {
                fragment = TidalAlbumInfoFragment()
                bundle.putParcelable(DATA, intent.getParcelableExtra(DATA))
            }

            TYPE.MIX -> {
                fragment = TidalMixInfoFragment()
                bundle.putParcelable(DATA, intent.getParcelableExtra(DATA))
            }

            TYPE.VIDEO_MIX -> {
                fragment = TidalVideoMixInfoFragment()
                bundle.putParcelable(DATA, intent.getParcelableExtra(DATA))
            }

            else -> {}

        }

        // Arguments are attached before the transaction is committed, so the fragment already has
        // them when its lifecycle starts.
        fragment?.setArguments(bundle)

        fragment?.let {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, it)
                    .commit()
        }

    }
}
