/*
 * Shows one mix as a playable track list. The mix passed in the arguments supplies the title and
 * thumbnail, and its tracks are fetched once from the mix tracks endpoint and handed to the
 * adapter. init wires the list and buttons before it starts that request. Row taps, play, shuffle
 * and more all read the track list back from mAdapter.item, which only getData fills, so play,
 * shuffle and more do nothing until the response arrives.
 */
package com.renmeren.rosetidal.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.SharedPrefManager
import com.renmeren.rosetidal.network.API
import com.renmeren.rosetidal.network.ServiceGenerator
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TidalMyMixDataResponse
import com.renmeren.rosetidal.network.data.TrackMixTrackResponse
import com.renmeren.rosetidal.network.data.TrackResponse
import com.renmeren.rosetidal.ui.activity.MusicGroupOptionActivity
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter
import com.renmeren.rosetidal.utils.Utils
import retrofit2.Call
import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 */
class TidalMixInfoFragment : GroupFragment(), View.OnClickListener {
    lateinit var mItem: TidalMyMixDataResponse
    lateinit var mAdapter: TidalListItemAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mix must be supplied as a parcelable under the "qobuz_data" argument key. The !!
        // makes a missing argument throw here rather than later in init.
        mItem = arguments?.getParcelable<TidalMyMixDataResponse>("qobuz_data")!!
    }

    override fun init() {
        super.init()
        mTvTitle.text = mItem.title
        initThumbnail()
        initList()
        // This runs after initList because the response callback writes into mAdapter, which
        // initList creates.
        getData()
        // The play, shuffle and more controls are shown and routed to this fragment's onClick,
        // which dispatches them by view id.
        mView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.iv_play_shuffle).visibility = View.VISIBLE
        mView.findViewById<RelativeLayout>(R.id.rl_more).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.iv_play).setOnClickListener(this)
        mView.findViewById<ImageView>(R.id.iv_play_shuffle).setOnClickListener(this)
        mView.findViewById<RelativeLayout>(R.id.rl_more).setOnClickListener(this)

    }

    private fun initList() {
        mRv.layoutManager  = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mAdapter = TidalListItemAdapter(mContext, listener)
        mAdapter.setOrientation(LinearLayoutManager.VERTICAL)
        mRv.adapter = mAdapter
    }

    private fun initThumbnail() {
        // The mix itself is wrapped as a MIX-typed item so the thumbnail view can render it.
        val item = TidalModeItem(mItem, TidalModeItem.TYPE.MIX)
        mIvThumbnail.updateView(item, 0, TidalModeItem.TYPE.MIX.toString(), false)
    }

    val listener = object: TidalListItemAdapter.onItemClickListener {
        override fun onItemClick(item: TidalModeItem?, position: Int) {
            // When the play type property exceeds 16, every row from the tapped one to the
            // adapter's last is queued. For example, position 3 with itemCount 10 queues tracks 3
            // to 9, seven in all. Otherwise only the tapped track is sent. subList requires
            // itemCount not to exceed the size of the track data.
            val itemCount = mAdapter.itemCount
            val type = Utils.getPlayTypeProperty()
            val arr = if (type > 16) {
                // 현재 항목부터 전체 선택하기
                ArrayList(item!!.track.data.subList(position, itemCount))
            } else {
                arrayListOf(item!!.track.data[position])
            }
            // The queue starts at its index 0, which is the tapped track. Utils.getRealType
            // converts the raw property before sending, and -1 goes in the slot where setAllPlay
            // passes 0 or 1.
            Utils.sendPlayTrackArr(mContext, arr, 0, Utils.getRealType(type), -1)
        }

        override fun onVideoClick(item: TidalModeItem?, position: Int) {
            // Same selection rule as onItemClick, applied to the video list and sent with the
            // video sender.
            val itemCount = mAdapter.itemCount
            val type = Utils.getPlayTypeProperty()
            val arr = if (type > 16) {
                // 현재 항목부터 전체 선택하기
                ArrayList(item!!.video.data.subList(position, itemCount))
            } else {
                arrayListOf(item!!.video.data[position])
            }
            Utils.sendPlayVideoArr(mContext, arr, 0, Utils.getRealType(type), -1)
        }

        // Playlist and album rows pass the row's item and position straight to Utils.
        override fun onPlayListItemClick(item: TidalModeItem?, position: Int) {
            Utils.getTrackFromPlaylist(mContext, item, position, false)
        }

        override fun onAlbumItemClick(item: TidalModeItem?, position: Int) {
            Utils.getTrackFromAlbum(mContext, item, position)
        }
    }

    private fun onMore() {
        // Nothing to offer until the mix tracks have arrived.
        val item = mAdapter.item ?: return
        val track = item.track

        // The current time in milliseconds names the file that carries the full track list to the
        // option screen. makeFileCheck receives that name before the write.
        val timeStamp = System.currentTimeMillis().toString()
        Utils.makeFileCheck(timeStamp)
        // The option screen opens only when the write succeeds; on failure nothing happens.
        if (Utils.writeMusicDataFile(timeStamp, track)) {
            val optionItem: TidalModeItem = TidalModeItem(item)
            // The copy has its track data emptied before it goes into the intent, so the tracks
            // reach MusicGroupOptionActivity through the file rather than the extra.
            optionItem.track.data.clear()
            val intent = Intent(mContext, MusicGroupOptionActivity::class.java)
            intent.putExtra("tidal_groupid", mItem.id)
            intent.putExtra("tidal_file", timeStamp)
            intent.putExtra("tidal_position", 0)
            intent.putExtra("tidal_play_mode_Item", optionItem)
            // The total comes from the response's totalNumberOfItems, not from the emptied copy.
            intent.putExtra("tidal_total_index", item.track.totalNumberOfItems)
            intent.putExtra("tidal_total_type", TidalModeItem.TYPE.MIX)
            this.mContext.startActivity(intent)
        }
    }

    private fun setAllPlay(pShuffle: Int) {
        // All three levels are checked because the adapter item stays null until getData's
        // response arrives.
        if (mAdapter.item != null && mAdapter.item.track != null
                && mAdapter.item.track.data != null) {
            // Plays the whole mix from index 0. pShuffle is 0 for the play button and 1 for
            // shuffle, as chosen in onClick.
            Utils.sendPlayTrackArr(mContext, mAdapter.item.track.data, 0, Utils.getRealType(Utils.getPlayTypeProperty()), pShuffle)
        }
    }

    private fun getData() {

        val client = ServiceGenerator.createService(API.Client::class.java)
        val parameter = HashMap<String, String>()
        // The query carries the user's country code, and the call combines the stored header with
        // the mix id.
        parameter["countryCode"] = SharedPrefManager.getUserCountryCode(mContext)

        val call = client.requestMyMixTrackDataQuery(SharedPrefManager.getHeader(mContext),
                mItem.id, parameter)

        // A NullPointerException raised while issuing the request is caught and dropped.
        try {
            ServiceGenerator.request(call, mContext, ServiceGenerator.RequestEvent(object : ServiceGenerator.RequestEvent.onListener {
                // Failures and error codes are ignored, which leaves the list empty.
                override fun onFailure(call: Call<out Any>?, throwable: Throwable) {
                }

                override fun onTotalError(code: Int, message: String) {
                }

                override fun onResponse(networkResponse: Response<out Any>) {
                    // A null body is skipped. Otherwise the mix response is converted to a
                    // TrackResponse and set as the adapter's item, which the click handlers and
                    // setAllPlay then read.
                    val mixResponse = networkResponse.body() as TrackMixTrackResponse?
                    if (mixResponse != null) {
                        mAdapter.setData(TidalModeItem().apply {
                            track = TrackResponse(mixResponse)
                        })
                    }
                }
            }))
        } catch (e: NullPointerException) {
        }
    }

    override fun pagingMore() {
    }

    override fun onClick(v: View?) {
        // The base class handles its own views first. v?.id.let still runs for a null view; the id
        // is then null and no branch matches.
        super.onClick(v)
        v?.id.let { id ->
            when (id) {
                R.id.iv_play -> {
                    setAllPlay(0)
                }
                R.id.iv_play_shuffle -> {
                    setAllPlay(1)
                }
                R.id.rl_more -> {
                    onMore()
                }
            }
        }
    }
}
