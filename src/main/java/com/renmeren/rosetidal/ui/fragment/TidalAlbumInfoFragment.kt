/*
 * Shows a TIDAL album's detail page: a header with cover art and a hi-res badge, then a list with
 * the album's tracks and the artist's other albums. Loading runs in stages. detailInit fetches the
 * tracks and keeps them in mTempModeItem, getAlbumInfo then fetches album metadata into mItem, and
 * GotoContentAsyncTask rebuilds the list on a worker thread from two blocking requests. mItem,
 * mId, mTempModeItem and mAdapter are shared by these stages, and each stage reads what the one
 * before it stored.
 */
package com.renmeren.rosetidal.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.RoseApp
import com.renmeren.rosetidal.common.SharedPrefManager
import com.renmeren.rosetidal.network.API
import com.renmeren.rosetidal.network.ServiceGenerator
import com.renmeren.rosetidal.network.TidalCall
import com.renmeren.rosetidal.network.data.Album
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TrackItemResponse
import com.renmeren.rosetidal.network.data.TrackResponse
import com.renmeren.rosetidal.ui.activity.MusicGroupOptionActivity
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity
import com.renmeren.rosetidal.ui.adapter.TidalModeListAdapter
import com.renmeren.rosetidal.utils.Utils
import com.renmeren.rosetidal.utils.UtilsKt

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Response

class TidalAlbumInfoFragment : GroupDetailFragment() {
    private val ONE_CALL_CNT = 99

    /**
     * Values from UtilsKt.isTidalMetaTag that pick the badge drawable in initThumbnail; any other
     * value except -1 makes the badge visible without setting a background.
     */
    private var TIDAL_TAG_LOW = 0
    private val TIDAL_TAG_HIGH = 1
    private val TIDAL_TAG_MAX = 2

    /**
     * Album entry passed in the arguments, later replaced by the metadata fetched in getAlbumInfo.
     */
    private var mItem: TidalItems? = null
    /**
     * Album id used for favorites, the options screen and the metadata request; first taken from
     * the arguments, then overwritten with the album id of the first fetched track.
     */
    private var mId: String? = null
    /**
     * Track list loaded by detailInit, shown on its own when the metadata request fails and used
     * again if the later album request returns nothing.
     */
    private var mTempModeItem: TidalModeItem ?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The album id comes from the nested album, so an entry without one leaves mId null until
        // detailInit's callback sets it.
        mItem = arguments?.getParcelable<TidalItems>("qobuz_data")!!
        if (mItem != null && mItem!!.album != null) mId = mItem!!.album.id.toString()

        // The receiver stays registered until onDestroy, not just while visible, so onReceive
        // checks mIsResume itself.
        registerIntent()
    }

    fun registerIntent() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION")
        mContext!!.registerReceiver(mIntentReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext!!.unregisterReceiver(mIntentReceiver)

    }

    /**
     * Handles the option-key broadcast by opening MusicOptionActivity for each album-track entry
     * that has a focused row (focusPosition of 0 or more).
     */
    private val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return

            if (action == "com.renmeren.common.ACTION_ROSE_KEY_OPTION") {
                if (!mIsResume) return

                val itemCount = mAdapter!!.itemCount
                if (itemCount >= 0) {
                    for (item in mAdapter!!.mArr) {
                        if (item != null && item.modelType
                                == TidalModeItem.TYPE.GOTO_ALBUM_TRACK && item.focusPosition >= 0) {
                            // The current time in milliseconds names the file the track list is
                            // written to; the name is passed to the activity as tidal_file.
                            val path = System.currentTimeMillis().toString()
                            Utils.makeFileCheck(path)
                            val response = TrackResponse()
                            val items = java.util.ArrayList<TidalItems>()
                            // subList from 0 to size copies the whole track list, so the file
                            // holds every track and tidal_position picks the focused one.
                            items.addAll(item.track.data.subList(0, item.track.data.size))
                            response.items = items
                            if (Utils.writeMusicDataFile(path, response)) {
                                // The group id is derived from the item and the focused position,
                                // and it also keys the favorite lookup below.
                                val gropuid = Utils.setGropupID(item,
                                        item.focusPosition)
                                val isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, gropuid)
                                val intent1 = Intent(
                                        mContext,
                                        MusicOptionActivity::class.java
                                )
                                intent1.putExtra("tidal_groupid", gropuid)
                                intent1.putExtra("tidal_item_is_favorite", isFavorite)
                                intent1.putExtra("tidal_item_is_user_mode", false)
                                intent1.putExtra("tidal_file", path)
                                intent1.putExtra("tidal_position", item.focusPosition)
                                intent1.putExtra("tidal_menu_queue_from_end", true)
                                mContext!!.startActivity(intent1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: initThumbnail fills the header from the arguments, and initList creates
     * mAdapter before detailInit starts requests whose callbacks write into it.
     */
    override fun init() {
        super.init()
        initThumbnail()
        initList()
        detailInit()
    }

    private fun initList() {
        mAdapter = TidalModeListAdapter(mContext)
        mAdapter!!.setAlbumMode(true)
        mRv!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRv!!.adapter = mAdapter
    }

    private fun initThumbnail() {
        if (mItem != null) {
            mTvTitle!!.text = if (mItem!!.album == null) null else mItem!!.album.title

            val tidalTag = UtilsKt.isTidalMetaTag(mItem!!)
            if (tidalTag != -1) {
                mIvTag!!.visibility = View.VISIBLE

                if(tidalTag==TIDAL_TAG_LOW){
                    mIvTag!!.setBackgroundResource(R.drawable.hires_low)
                }
                else if (tidalTag==TIDAL_TAG_HIGH){
                    mIvTag!!.setBackgroundResource(R.drawable.hires_high)
                }
                else if(tidalTag==TIDAL_TAG_MAX){
                    mIvTag!!.setBackgroundResource(R.drawable.hires_max)
                }
            }

            // The cover id's dashes become path separators; for example, cover "ab-cd" gives
            // images/ab/cd/640x640.jpg. The entry's own cover wins over the nested album's cover.
            var url: String? = null
            if (mItem!!.cover != null) {
                url = "https://resources.tidal.com/images/" + mItem!!.cover
                        .replace("-", "/") + "/640x640.jpg"
            } else if (mItem!!.album != null && mItem!!.album.cover != null) {
                url = "https://resources.tidal.com/images/" + mItem!!.album.cover
                        .replace("-", "/") + "/640x640.jpg"
            }
            if (url != null) {
                mIvThumbnail!!.loadImage(url)
            }

            mIvThumbnail!!.setHires(UtilsKt.isTidalHires(mItem!!))
        }
    }

    /**
     * Plays the first list entry's tracks, normally the album track list. This method and
     * onAllPlay differ only in the last argument: 1 here, 0 there.
     */
    override fun onShufflePlay() {
        if (mAdapter!!.mArr.size > 0 && mAdapter!!.mArr[0].track != null && mAdapter!!.mArr[0].track.data != null) {
            Utils.sendPlayTrackArr(mContext, mAdapter!!.mArr[0].track.data, 0,
                    Utils.getRealType(Utils.getPlayTypeProperty()), 1)
        }
    }

    override fun onAllPlay() {
        if (mAdapter!!.mArr.size > 0 && mAdapter!!.mArr[0].track != null && mAdapter!!.mArr[0].track.data != null) {
            Utils.sendPlayTrackArr(mContext, mAdapter!!.mArr[0].track.data, 0,
                    Utils.getRealType(Utils.getPlayTypeProperty()), 0)
        }
    }

    /**
     * Writes the first entry's track response to a timestamp-named file and opens the group
     * options screen for the whole album, identified by mId.
     */
    override fun onMore() {
        if (mAdapter!!.mArr.size > 0 && mAdapter!!.mArr[0].track != null && mAdapter!!.mArr[0].track.data != null) {
            val item = mAdapter!!.mArr[0]

            val track = item.track

            val file = System.currentTimeMillis().toString()
            Utils.makeFileCheck(file)
            if (Utils.writeMusicDataFile(file, track)) {
                val playModeItem = TidalModeItem(item)
                // The intent's play-mode item carries no track list; the tracks reach the activity
                // through the file written above.
                playModeItem.track.data.clear()
                val isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.ALBUM, mId)
                val path = Utils.setTidalPath("albums", mId, "items")
                val intent = Intent(mContext, MusicGroupOptionActivity::class.java)
                intent.putExtra("tidal_item_is_favorite", isFavorite)
                intent.putExtra("tidal_item_is_user_mode", false)
                intent.putExtra("tidal_groupid", mId)
                intent.putExtra("tidal_file", file)
                intent.putExtra("tidal_position", 0)
                intent.putExtra("tidal_item_is_select_path", path)
                intent.putExtra("tidal_play_mode_Item", playModeItem)
                // The total comes from the track response, so it can exceed the number of tracks
                // actually loaded.
                intent.putExtra("tidal_total_index", item.track.totalNumberOfItems)
                intent.putExtra("tidal_total_type", TidalModeItem.TYPE.ALBUM)
                intent.putExtra("tidal_track_list", false)
                mContext!!.startActivity(intent)
            }
        }
    }

    private fun detailInit() {
        if (mItem == null) return
        // Builds the request path from the entry's own id, not from mItem.album, so it works for
        // entries opened by id alone.
        val path = Utils.setTidalPath("albums", mItem!!.id.toString(), "items")
        setRequestListView()
        var totalCount = mItem!!.numberOfTracks
        // One request fetches at most ONE_CALL_CNT tracks; an album with 150 tracks loads only the
        // first 99 here. An album opened by id alone (track info, the API bridge) has no count yet
        // and asks for that many too.
        if (totalCount > ONE_CALL_CNT || totalCount == 0) totalCount = ONE_CALL_CNT

        val tidalCall = TidalCall()
        tidalCall.getTidalItemTrack(mContext, path,
                0, totalCount,
                object : TidalCall.onCallNetworkListener {
                    // Only the first track's nested album is read; its id replaces mId before
                    // getAlbumInfo uses it.
                    override fun onSuccess(networkResponse: Response<*>) {
                        val trackItemResponse = networkResponse.body() as TrackItemResponse?
                        if (trackItemResponse != null) {
                            if (trackItemResponse.data == null) {
                                return
                            }

                            if (trackItemResponse.data[0] != null && trackItemResponse.data[0].item != null && trackItemResponse.data[0].item!!.album != null) {
                                mId = trackItemResponse.data[0].item!!.album.id.toString()
                                // Kept as the fallback list entry; it is built before getAlbumInfo
                                // runs, so that method's error path always has something to show.
                                mTempModeItem = TidalModeItem(
                                        "go_to_album_tracks",
                                        TrackResponse(trackItemResponse),
                                        null,
                                        path
                                )
                                getAlbumInfo()
                            }
                        }
                    }

                    override fun onFail() {
                        setCompleteListView()
                    }
                })
    }

    /**
     * Fetches album metadata asynchronously for mId. On success it redraws the header and starts
     * GotoContentAsyncTask; on error it shows only the tracks from detailInit.
     */
    private fun getAlbumInfo() {
        if (mContext == null) return
        val apiService = ServiceGenerator.createService(API.Client::class.java)
        val data = HashMap<String, String>()
        data["countryCode"] = SharedPrefManager.getUserCountryCode(mContext)

        val call = apiService.requestGetAlbumIds(SharedPrefManager.getHeader(mContext), mId, data)
        try {
            ServiceGenerator.request(call, mContext!!, ServiceGenerator.RequestEvent(object : ServiceGenerator.RequestEvent.onListener {
                override fun onResponse(networkResponse: Response<*>) {

                    val albumItem = networkResponse.body() as TidalItems?
                    if (albumItem != null && mContext != null && !UtilsKt.isActivityFinish(mContext)) {
                        mItem = albumItem
                        if (mId != null && mItem != null) {
                            // The album endpoint's body gets an Album built from mId and its
                            // title, so getTidalGotoContent can read mItem.album.id; for example,
                            // mId "12345" becomes id 12345.
                            mItem!!.album = Album(mId!!.toInt(), albumItem.title, null)
                        }
                        initThumbnail()
                        GotoContentAsyncTask().execute()
                    }
                }

                // A failure, a network one too (onTotalError follows onFailure), ends the loading
                // view and shows the album tracks that detailInit loaded.
                override fun onFailure(call: Call<*>, t: Throwable) {}
                override fun onTotalError(errorCode: Int, errorMessage: String) {
                    setCompleteListView()
                    // Shows only the track list that detailInit stored in mTempModeItem.
                    mAdapter!!.setData(arrayListOf(mTempModeItem as TidalModeItem))
                }
            }))
        } catch (e: NullPointerException) {
            return
        }
    }

    /**
     * Blocks on two Retrofit execute calls, so it runs from GotoContentAsyncTask's doInBackground.
     * The result holds the album tracks first, then the artist's other albums, and is empty when
     * mItem has no artist.
     */
    fun getTidalGotoContent(): ArrayList<TidalModeItem> {
        val modeList = ArrayList<TidalModeItem>()
        val data = HashMap<String, String>()
        data["countryCode"] = SharedPrefManager.getUserCountryCode(mContext)

        if (mItem!!.artist != null) {
            //1. Album
            val apiService = ServiceGenerator.createService(API.Client::class.java)

            val artistId = mItem!!.artist.id.toString()
            val albumId = mItem!!.album.id.toString()

            val albumCall = apiService.requestGetTrackAlbum(SharedPrefManager.getHeader(mContext), albumId, data)
            try {
                val albumResponse = albumCall.execute().body()
                // A null body or a zero total falls back to the tracks from detailInit. An
                // IOException adds neither, so the more-albums entry can end up first.
                if (albumResponse != null && albumResponse.totalNumberOfItems != 0) {
                    modeList.add(TidalModeItem(
                            "go_to_album_tracks",
                            albumResponse,
                            null,
                            albumId
                    ))
                } else {
                    if (mTempModeItem != null) modeList.add(mTempModeItem as TidalModeItem)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            //2. Artist's more albums
            data["limit"] = "50"

            val moreCall = apiService.requestGetMoreArtistAlbum(SharedPrefManager.getHeader(mContext), artistId, data)
            try {
                val moreResponse = moreCall.execute().body()
                if (moreResponse != null && moreResponse.totalNumberOfItems != 0) {
                    // The album list shown is rebuilt from the response's data field through
                    // UtilsKt.getTidalArtistAlbum.
                    moreResponse.items = UtilsKt.getTidalArtistAlbum(moreResponse.data)

                    modeList.add(TidalModeItem(
                            "more_artist",
                            moreResponse,
                            null,
                            artistId
                    ))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return modeList
    }

    override fun updateView() {}
    override fun getMoreIntent(intent: Intent) {}

    private inner class GotoContentAsyncTask : AsyncTask<Void, Void, ArrayList<TidalModeItem>?>() {
        override fun doInBackground(vararg params: Void?): ArrayList<TidalModeItem> {
            return getTidalGotoContent()
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Shows the loading view again, because getAlbumInfo ends without calling
            // setCompleteListView on success.
            setRequestListView()
        }

        override fun onPostExecute(modeList: ArrayList<TidalModeItem>?) {
            super.onPostExecute(modeList)
            // The loading view ends even when the list is empty, and setData then clears the
            // earlier entries.
            setCompleteListView()
            if (modeList != null) {
                mAdapter!!.setData(modeList)

                // The list is empty when the artist is missing or both requests failed
                if (modeList.isNotEmpty()) {
                    // The header is refreshed from the first entry's tracks, under mId and the
                    // album type.
                    val item = TidalModeItem(
                            "albums",
                            modeList[0].track,
                            null,
                            mId
                    )
                    mIvThumbnail!!.updateView(item, 0, TidalModeItem.TYPE.ALBUM.toString(), false)
                }
            }
        }
    }
}
