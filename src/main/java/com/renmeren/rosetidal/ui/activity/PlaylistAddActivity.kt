/*
 * Hosts AddPlayListDialog for a batch of tracks passed in as a text extra. onCreate checks login
 * and parses the extra into mTrackArr. Only then does showPlaylist fetch the user's playlists; its
 * success callback reads mTrackArr to build a comma-joined id string. The activity finishes on a
 * failed login check, a missing extra, a network failure, the dialog's callback, dialog dismissal,
 * or a tap on the body, so it lives only as long as the dialog.
 */
package com.renmeren.rosetidal.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseActivity
import com.renmeren.rosetidal.network.PlayListAPI
import com.renmeren.rosetidal.network.data.RoseTrackItem
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse
import com.renmeren.rosetidal.ui.dialog.AddPlayListDialog
import com.renmeren.rosetidal.utils.Utils
import com.renmeren.rosetidal.utils.UtilsKt.Companion.readTextFile
import com.renmeren.rosetidal.utils.UtilsKt.Companion.setTransfromClass
import com.google.gson.reflect.TypeToken
import retrofit2.Response

class PlaylistAddActivity : BaseActivity() {

    /**
     * Filled from the DATA extra in onCreate before the network call starts; the success callback
     * depends on it.
     */
    var mTrackArr : ArrayList<RoseTrackItem> = ArrayList<RoseTrackItem>()

    companion object {
        const val DATA = "track_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist_add)

        // The login check comes before the extra is parsed, so a logged-out user leaves without
        // any parsing or network work.
        if(!Utils.isTidalLogin(mContext)) {
            Utils.showToast(mContext, R.string.login_content)
            finish()
            return
        }

        val strData = intent.getStringExtra(DATA)

        if(strData == null) {
            finish()
            return
        }

        // The TypeToken carries the generic element type, which a plain class reference cannot
        // express.
        mTrackArr = readTextFile(strData, ArrayList<RoseTrackItem>(), object : TypeToken<ArrayList<RoseTrackItem>>() {}.type)
        showPlaylist()
    }

    private fun showPlaylist() {
        val api = PlayListAPI()

        api.getMyPlayList(mContext, 0, object : PlayListAPI.onCallNetworkListener {
            override fun onSuccess(response: Response<*>?) {
                var tidal = (response as Response<TidalPlaylistResponse>).body()
                var pModel = TidalModeItem("playlists", null, tidal, "")
                var playListModel = pModel.getPlaylist()
                var trackListArr = playListModel.getData()
                var trackCnt = playListModel.getTotalNumberOfItems()
                // comma-separated ids of the tracks to add
                var strIdArr = ""
                // Each track is converted to TidalItems, and only its id is kept. Items with a
                // null track, or whose conversion yields null, are skipped. For example, ids 5 and
                // 9 build "5,9,".
                for(item in mTrackArr) {
                    var trackItem = item.track

                    var tidalItem : TidalItems? = null
                    if(trackItem != null) {
                        tidalItem = setTransfromClass(trackItem, TidalItems::class.java)
                    }

                    if(tidalItem != null) {
                        strIdArr += tidalItem.id
                        strIdArr += ","
                    }
                }

                // Trims the trailing comma, turning "5,9," into "5,9". The guard keeps an empty
                // string as it is, because substring(0, -1) would throw.
                if(strIdArr.isNotEmpty())
                    strIdArr = strIdArr.substring(0, strIdArr.length -1)

                // Both the dialog's own callback and its dismissal end the activity, so closing
                // the dialog also closes this screen.
                var dlg = AddPlayListDialog(mContext, { finish() })
                dlg.setOnDismissListener({ finish() })
                dlg.setArr(trackListArr, strIdArr, trackCnt)
                dlg.show()
            }

            override fun onFail() {
                finish()
            }
        })
    }

    override fun init() {
        // A tap on the root body area closes the screen.
        findViewById<RelativeLayout>(R.id.rl_body).setOnClickListener({ finish() })
    }



}
