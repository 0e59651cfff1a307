/*
 * Shows TIDAL search results for a query that comes from an external search screen. Creation
 * launches that screen in another package and registers a receiver that stays active until the
 * fragment is destroyed. The receiver accepts new queries or a back request, and on key-option
 * events it opens the option screen for focused tracks. Each query runs one network search, and
 * the response either fills the adapter with one section per result kind or shows the empty view.
 * Resetting the top menu reruns the search for the current query.
 */
package com.renmeren.rosetidal.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.BaseFragment
import com.renmeren.rosetidal.common.RoseApp
import com.renmeren.rosetidal.network.TidalCall
import com.renmeren.rosetidal.network.data.SearchTrackResponse
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TrackResponse
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity
import com.renmeren.rosetidal.ui.adapter.ModeAdapter
import com.renmeren.rosetidal.ui.view.TopMenuView
import com.renmeren.rosetidal.utils.Utils

import retrofit2.Response

class SearchFragment : BaseFragment() {
    private var mRv: RecyclerView? = null
    private var mAdapter: ModeAdapter? = null
    private var mTvTitle: TextView? = null
    private var mEmpty: TextView? = null
    private var mPbLoading: ProgressBar? = null
    /**
     * Current search text: set from the arguments in init, replaced by each non-null query
     * broadcast, and reused by the top-menu reset.
     */
    private var mQuery: String? = null
    private var mLlResult: LinearLayout? = null
    private var mTopMenuView: TopMenuView? = null

    fun registerIntent() {
        var intentFilter = IntentFilter()
        intentFilter.addAction("com.renmeren.common.ROSE_SEARCH_RESULT")
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION")
        mContext.registerReceiver(mIntentReceiver, intentFilter)
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so it can fire while the view
     * fields are still null; every view access in its path uses safe calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startRoseSearchActivity()
        registerIntent()
    }

    private fun startRoseSearchActivity() {
        // Targets an explicit component in another package. CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance of that screen instead of stacking a new one.
        var intent = Intent("android.intent.action.MAIN")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("type", "TIDAL")
        intent.component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.RoseSearchActivity")
        mContext?.startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext.unregisterReceiver(mIntentReceiver)
    }

    override fun getInflateResourceId(): Int {
        return R.layout.fragment_search
    }

    override fun init() {
        // Without a query argument there is nothing to show, so the host activity is closed and
        // view setup is skipped.
        mQuery = arguments?.getString("Search_Query_Result")
        if (mQuery == null) {
            activity?.finish()
            return
        }

        mLlResult = mView.findViewById(R.id.ll_result)
        mRv = mView.findViewById<RecyclerView>(R.id.rv_list)
        mRv?.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mAdapter = ModeAdapter(mContext)
        mRv?.adapter = mAdapter

        mTvTitle = mView.findViewById<TextView>(R.id.tv_title)

        mEmpty = mView.findViewById<TextView>(R.id.tv_empty)
        mPbLoading = mView.findViewById<ProgressBar>(R.id.pb_loading)

        mTopMenuView = mView.findViewById<TopMenuView>(R.id.cus_top_menu)
        mTopMenuView?.setListener(topMenuListener)

        mTvTitle?.text = mQuery

        mView.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            activity?.finish()
        }
        mView.findViewById<TopMenuView>(R.id.cus_top_menu).onInVisibleReset()
    }

    private fun getSearch(query: String?) {
        mPbLoading?.visibility = View.VISIBLE

        // Requests all five result kinds in one call; both callbacks hide the loading bar again.
        TidalCall().getTidalSearch(mContext, query, 0, "TRACKS,ALBUMS,PLAYLISTS,VIDEOS,ARTISTS",
            object : TidalCall.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>) {
                    mPbLoading?.visibility = View.GONE
                    var response: SearchTrackResponse? = networkResponse.body() as SearchTrackResponse?
                    if (response?.tracks?.data != null && response.tracks?.data!!.size == 0 && response.albums?.data != null && response.albums?.data!!.size == 0
                        && response.playlists?.data != null && response.playlists?.data!!.size == 0 && response.videos?.data != null && response.videos?.data!!.size == 0
                        && response.artists?.data != null && response.artists?.data!!.size == 0
                    ) {
                        mEmpty?.visibility = View.VISIBLE
                        mLlResult?.visibility = View.GONE

                    } else {
                        mEmpty?.visibility = View.GONE
                        mLlResult?.visibility = View.VISIBLE

                        val headerStr = "query=" + query
                        // Sections are added in a fixed order: tracks, artists, albums, playlists,
                        // videos. Each carries the header "query=" plus the query, for example
                        // "query=love". setSorting runs once all five are in.
                        mAdapter?.let { adapter ->
                            adapter.setData(TidalModeItem("tracks", response?.tracks, null, headerStr))
                            adapter.setData(TidalModeItem(response?.artists, TidalModeItem.TYPE.ARTIST, headerStr))
                            adapter.setData(TidalModeItem("albums", response?.albums, null, headerStr))
                            adapter.setData(TidalModeItem("playlists", null, response?.playlists, headerStr))
                            adapter.setData(TidalModeItem(response?.videos, headerStr))
                            adapter.setSearch(true)
                            adapter.setSorting()
                        }
                    }
                }

                // On failure, the loading bar and the empty view are both hidden, so the result
                // layout keeps whatever it showed before.
                override fun onFail() {
                    mPbLoading?.visibility = View.GONE
                    mEmpty?.visibility = View.GONE
                }
            })
    }

    private val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.renmeren.common.ROSE_SEARCH_RESULT" -> {
                    // Results for other services arrive on the same action, so anything not tagged
                    // TIDAL is ignored.
                    if (intent.getStringExtra("type") != "TIDAL")
                        return

                    if (intent.getBooleanExtra("isBack", false)) {
                        activity?.finish()
                    }
                    else {
                        // A null query extra changes nothing; an empty one updates mQuery and the
                        // title but starts no search.
                        intent.getStringExtra("query")?.let { query ->
                            mQuery = query
                            mTvTitle?.text = query
                            if (query.isNotEmpty()) getSearch(mQuery)
                        }
                    }
                }

                "com.renmeren.common.ACTION_ROSE_KEY_OPTION" -> {
                    // Key events are handled only while this fragment is resumed, so an instance
                    // in the background does not open the option screen.
                    if (!mIsResume) return
                    mAdapter?.let { adapter ->
                        if (adapter.itemCount < 0) return
                        // Every track section with a non-negative focus position leads to its own
                        // option screen launch.
                        for (item in adapter.arr) {
                            if (item?.modelType === TidalModeItem.TYPE.TRACK && item.focusPosition >= 0) {
                                // The current time in milliseconds is the key passed to
                                // makeFileCheck and writeMusicDataFile and sent on as tidal_file.
                                val savedTrackInfo : String? = System.currentTimeMillis().toString()

                                Utils.makeFileCheck(savedTrackInfo)
                                val t : TrackResponse? = TrackResponse()
                                val tmp = ArrayList<TidalItems?>()
                                // subList over the full range copies the section's whole track
                                // list into the data that is written.
                                tmp.addAll(item.track?.data!!.subList(0, item.track?.data!!.size))
                                t?.items = tmp

                                // The option screen opens only when the write reports success;
                                // otherwise this section is skipped.
                                if (Utils.writeMusicDataFile(savedTrackInfo, t)) {
                                    val groupId = Utils.setGropupID(item, item.focusPosition)
                                    val isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, groupId)
                                    val optionIntent = Intent(mContext, MusicOptionActivity::class.java).apply {
                                        putExtra("tidal_groupid", groupId)
                                        putExtra("tidal_item_is_favorite", isFavorite)
                                        putExtra("tidal_item_is_user_mode", false)
                                        putExtra("tidal_file", savedTrackInfo)
                                        putExtra("tidal_position", item.focusPosition)
                                        putExtra("tidal_menu_queue_from_end", true)
                                    }
                                    mContext.startActivity(optionIntent)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    var topMenuListener: TopMenuView.onTopMenuListener = object : TopMenuView.onTopMenuListener {
        override fun onAllPlay() {}
        override fun onShufflePlay() {}
        // Only reset has an effect, rerunning the search for the current query; the other
        // callbacks do nothing.
        override fun onReset() {
            getSearch(mQuery)
        }
        override fun onShow(isShow: Boolean, length : Int) {}
        override fun onKeyboardFocus(isFocus: Boolean) {}
    }

    override fun onChangeFragment() {
    }
}
