/*
 * Shows one video mix: the mix passed in the fragment arguments supplies the title and thumbnail,
 * and its id drives a single network query whose video list fills a vertical adapter. Taps on list
 * rows go through the listener object, which builds a play queue either from the tapped row alone
 * or from that row to the end, depending on the play-type property. The play and shuffle buttons
 * send the whole loaded video list at once. Both paths read the adapter's item, so the buttons
 * play nothing until the query has answered.
 */
package com.renmeren.rosetidal.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.SharedPrefManager
import com.renmeren.rosetidal.network.API
import com.renmeren.rosetidal.network.ServiceGenerator
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TidalMyMixDataResponse
import com.renmeren.rosetidal.network.data.TidalVideoItems
import com.renmeren.rosetidal.network.data.TidalVideoResponse
import com.renmeren.rosetidal.network.data.TrackMixVideoResponse
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter
import com.renmeren.rosetidal.utils.Utils
import retrofit2.Call
import retrofit2.Response

class TidalVideoMixInfoFragment : GroupFragment(), View.OnClickListener {
    lateinit var mItem: TidalMyMixDataResponse
    lateinit var mAdapter: TidalListItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the arguments or the qobuz_data entry are missing, since the rest of the
        // fragment reads mItem without checks.
        mItem = arguments?.getParcelable<TidalMyMixDataResponse>("qobuz_data")!!
    }

    override fun init() {
        super.init()

        mTvTitle.text = mItem.title

        initThumbnail()
        // initList runs before getData so mAdapter exists by the time the response callback calls
        // setData on it.
        initList()
        getData()

        mView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.iv_play_shuffle).visibility = View.VISIBLE

        mView.findViewById<ImageView>(R.id.iv_play).setOnClickListener(this)
        mView.findViewById<ImageView>(R.id.iv_play_shuffle).setOnClickListener(this)
    }

    override fun pagingMore() {

    }

    private fun initList() {
        mRv.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

        mAdapter = TidalListItemAdapter(mContext, listener)
        mAdapter.setOrientation(RecyclerView.VERTICAL)
        mRv.adapter = mAdapter
    }

    val listener = object : TidalListItemAdapter.onItemClickListener {
        // Start index 0 always points at the tapped row, because arr begins there; with pos 2 and
        // an item count of 5, a play type above 16 queues rows 2, 3 and 4.
        override fun onItemClick(obj: TidalModeItem?, pos: Int) {
            val size = mAdapter.itemCount
            val playType = Utils.getPlayTypeProperty()
            val arr = ArrayList<TidalItems>()

            // Above this play type, queue everything from the clicked item onward
            if (playType > 16) {
                // The end bound of the sublist is the adapter's itemCount, not the size of the
                // track list.
                arr.addAll(obj!!.track.data.subList(pos, size))
            } else {
                arr.add(obj!!.track.data[pos])
            }

            Utils.sendPlayTrackArr(mContext, arr, 0, Utils.getRealType(playType), -1)
        }

        // Works like onItemClick, but on the video list of the same item.
        override fun onVideoClick(obj: TidalModeItem?, pos: Int) {
            val size = mAdapter.itemCount
            val playType = Utils.getPlayTypeProperty()
            val arr = ArrayList<TidalVideoItems>()

            if (playType > 16) {
                arr.addAll(obj!!.video.data.subList(pos, size))
            } else {
                arr.add(obj!!.video.data[pos])
            }

            Utils.sendPlayVideoArr(mContext, arr, 0, Utils.getRealType(playType), -1)
        }

        override fun onPlayListItemClick(obj: TidalModeItem?, pos: Int) {
            Utils.getTrackFromPlaylist(mContext, obj, pos, false)
        }

        override fun onAlbumItemClick(obj: TidalModeItem?, pos: Int) {
            Utils.getTrackFromAlbum(mContext, obj, pos)
        }
    }

    private fun initThumbnail() {
        // The mix is wrapped as a MIX item, while the view is given the VIDEO_MIX type by name.
        val item = TidalModeItem(mItem, TidalModeItem.TYPE.MIX)
        mIvThumbnail.updateView(item, 0, TidalModeItem.TYPE.VIDEO_MIX.toString(), false)
    }

    private fun setAllPlay(shuffle: Int) {
        // Each level is checked because the adapter holds no item until getData has answered, so
        // before that both buttons do nothing.
        if (mAdapter.item != null && mAdapter.item.video != null && mAdapter.item.video.data != null) {
            // Unlike the row taps, which pass -1, this passes the button's shuffle value, 0 or 1.
            Utils.sendPlayVideoArr(mContext, mAdapter.item.video.data, 0, Utils.getRealType(Utils.getPlayTypeProperty()), shuffle)
        }
    }

    private fun getData() {
        val request: Call<TrackMixVideoResponse> =
            ServiceGenerator.createService(API.Client::class.java).requestMyMixVideoDataQuery(
                SharedPrefManager.getHeader(mContext),
                mItem.id,
                HashMap<String, String>().apply {
                    val countryCode = SharedPrefManager.getUserCountryCode(mContext)
                    // The only query parameter is the user's stored country code, sent along with
                    // the auth header and the mix id.
                    put("countryCode", countryCode)
                }
            )

        try {
            ServiceGenerator.request(request, mContext, ServiceGenerator.RequestEvent(object :
                ServiceGenerator.RequestEvent.onListener {
                override fun onResponse(networkResponse: Response<*>) {
                    // A missing body skips setData and leaves the list as it was.
                    val mixResponse = networkResponse.body() as TrackMixVideoResponse?

                    mixResponse?.let {
                        // The mix response is wrapped as a vertical video item, which replaces the
                        // adapter's data.
                        mAdapter.setData(TidalModeItem(TidalVideoResponse(it), TidalModeItem.TYPE.VIDEO_VERTICAL, ""))
                    }
                }

                // Failures and error codes are dropped, so the list simply stays empty.
                override fun onFailure(call: Call<*>?, t: Throwable) {
                }

                override fun onTotalError(code: Int, message: String) {
                }
            }))
        } catch (e: NullPointerException) {
        }
    }

    override fun onClick(v: View?) {
        // The parent handles its own views first, and only the two play buttons are dispatched
        // here.
        super.onClick(v)

        when(v?.id) {
            R.id.iv_play -> {
                setAllPlay(0)
            }
            R.id.iv_play_shuffle -> {
                setAllPlay(1)
            }
        }
    }
}
