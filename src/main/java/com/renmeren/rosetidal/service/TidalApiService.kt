/*
 * Bound Android service that exposes Tidal search and in-app navigation through the
 * IApiTidalService stub. On creation and on every start command it schedules an action-only
 * broadcast through a debounced handler message. ServiceStub methods read mContext, which onCreate
 * sets, to check the Tidal login. They then either run a blocking search request or start
 * activities with FLAG_ACTIVITY_NEW_TASK. taskFrontCheck decides whether to bring an existing
 * video-player task forward or to start the player fresh.
 */
package com.renmeren.rosetidal.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log

import com.renmeren.rosequeue.IApiTidalService
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.common.RoseApp
import com.renmeren.rosetidal.common.SharedPrefManager
import com.renmeren.rosetidal.network.API
import com.renmeren.rosetidal.network.ServiceGenerator
import com.renmeren.rosetidal.network.data.Album
import com.renmeren.rosetidal.network.data.Artist
import com.renmeren.rosetidal.network.data.SearchTrackResponse
import com.renmeren.rosetidal.network.data.TidalItems
import com.renmeren.rosetidal.network.data.TidalModeItem
import com.renmeren.rosetidal.network.data.TidalMyMixDataResponse
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberPlayListItem
import com.renmeren.rosetidal.ui.activity.GroupDetailActivity
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity
import com.renmeren.rosetidal.ui.activity.TidalVideoPlayerActivity
import com.renmeren.rosetidal.utils.Utils
import com.google.gson.Gson

import java.net.URLDecoder

import retrofit2.Call

class TidalApiService: Service() {
    /**
     * Set in onCreate and read by every binder method. The !! uses assume onCreate has already
     * run.
     */
    private var mContext : Context ?= null
    /**
     * Returned from onBind. Because it is an inner class, it can reach mContext and
     * taskFrontCheck.
     */
    private var mBinder: TidalApiService.ServiceStub = ServiceStub()

    val API_REBIND : Int = 1
    val API_REBIND_DELAY : Long = 500


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * handleMessage runs on that thread.
     */
    val handler: Handler =  object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                API_REBIND -> {
                    // Sent once per debounced request, with only an action and no extras.
                    mContext?.sendBroadcast(Intent().setAction("com.renmeren.common.Tidal.api"))
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        Log.d("TidalApiService", "tidal onCreate")
        // Schedules the first broadcast for 500 ms after creation.
        sendMessage(API_REBIND,API_REBIND_DELAY)
    }

    // 서비스가 호출될 때마다 실행
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("TidalApiService", "tidal onStartCommand")
        sendMessage(API_REBIND,API_REBIND_DELAY)
        // START_STICKY asks the system to recreate the service after it is killed. Recreation runs
        // onCreate, which schedules the broadcast again.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder {
        // Return the communication channel to the service.
        return mBinder
    }

    /**
     * Works as a debounce: any pending message with the same what is removed before the new one is
     * posted. For example, onCreate followed by onStartCommand 200 ms later produces a single
     * broadcast at about 700 ms.
     */
    fun sendMessage(what: Int,delay: Long) {
        handler.removeMessages(what)
        handler.sendEmptyMessageDelayed(what, delay)
    }

    inner class ServiceStub: IApiTidalService.Stub() {

        /**
         * Returns an empty string when Tidal is not logged in, when the response is unsuccessful,
         * or when the call throws. Otherwise it returns the response body re-serialized to JSON.
         * execute() blocks the calling thread until the response arrives.
         */
        override fun getSearchApi(type: String, query: String?, start: Int, end: Int): String {
            // query arrives URL-encoded and is decoded as UTF-8 before it is logged and sent.
            val decodeData = URLDecoder.decode(query, "utf-8")
            var jsonResult = ""
            if (!Utils.isTidalLogin(mContext)) {
                Log.d("TidalApiService", "Tidal is not Login, getSearchApi ")
                return jsonResult
            }
            Log.d("TidalApiService", "Tidal getsearch api : $decodeData , type: $type")

            val body: HashMap<String, String> = HashMap()
            body.put("query", decodeData)
            // start is sent as the result offset.
            body.put("offset",start.toString())
            body.put("types",type)
            // The country code here and the request header below both come from SharedPrefManager
            // for this context.
            body.put("countryCode", SharedPrefManager.getUserCountryCode(mContext))
            val call: Call<SearchTrackResponse> = ServiceGenerator.createService(API.Client::class.java).requestSearchTrack(SharedPrefManager.getHeader(mContext), body)

            try {
                val response = call?.execute()
                if (response?.isSuccessful!!) {
                    val result = Gson().toJson(response.body())
                    jsonResult = result
                }
            } catch(exception : Exception) {
                exception.printStackTrace()
            }
            return jsonResult
        }

        override fun getTempApi(api: String, data: String): String {
            TODO("Not yet implemented")
        }

        /**
         * Dispatches on api to open an in-app screen, parsing data as JSON of the type that case
         * needs; a null parse result skips the launch. When Tidal is not logged in, it shows a
         * toast and returns instead.
         */
        override fun getMoveInApp(api: String, data: String) {
            if (!Utils.isTidalLogin(mContext)) {
                // A toast needs a looper thread, so it is posted to the main looper rather than
                // shown on the calling thread.
                Handler(Looper.getMainLooper()).post {
                    Utils.showToast(mContext, R.string.tidal_login_info_title)
                }
                return
            }
            when(api) {
                "ALBUM" -> {
                    // 앨범 페이지로 이동
                    val itemData : TidalItems? = Gson().fromJson(data,TidalItems::class.java)

                    if(itemData != null) {
                        // Builds a new TidalItems from only the parsed id and title, wrapped in an
                        // Album, instead of forwarding itemData as is.
                        val tItem = TidalItems()
                        tItem.id = itemData.id
                        tItem.album = Album(itemData.id,itemData.title,"")
                        val intent = Intent(mContext, GroupDetailActivity::class.java).apply {
                            putExtra("qobuz_mode", TidalModeItem.TYPE.ALBUM)
                            putExtra("qobuz_data", tItem)
                            // A Service context has no activity task of its own, so starting an
                            // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        mContext!!.startActivity(intent)
                    }
                }

                "MIX",
                "VIDEO_MIX" -> {
                    val itemData : TidalMyMixDataResponse? = Gson().fromJson(data,TidalMyMixDataResponse::class.java)

                    if(itemData != null) {
                        val intent = Intent(mContext, GroupDetailActivity::class.java).apply {
                            // The mode follows api: "MIX" gives TYPE.MIX and "VIDEO_MIX" gives
                            // TYPE.VIDEO_MIX.
                            putExtra("qobuz_mode", if("MIX" == api) TidalModeItem.TYPE.MIX else TidalModeItem.TYPE.VIDEO_MIX)
                            putExtra("qobuz_data", itemData)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        mContext!!.startActivity(intent)
                    }
                }

                "PLAYLIST" -> {
                    val playlistData : RoseMemberPlayListItem? = Gson().fromJson(data, RoseMemberPlayListItem::class.java)
                    if (playlistData != null) {
                        // The last argument is true only when the playlist's clientKey is not
                        // already a favorite playlist.
                        Utils.getTrackFromPlaylist(mContext,
                            TidalModeItem(playlistData, TidalModeItem.TYPE.PLAYLIST),
                            0, !RoseApp.isFavorite(TidalModeItem.TYPE.PLAYLIST, playlistData.clientKey))
                    }

                }

                "ARTIST" -> {
                    val artistData : Artist? = Gson().fromJson(data, Artist::class.java)
                    if(artistData != null) {
                        val tItem = TidalItems()
                        // The artist is wrapped in a TidalItems so that TidalGotoActivity receives
                        // it under TIDAL_ITEM along with the artist goto type.
                        tItem.artist = artistData
                        val intent = Intent(mContext, TidalGotoActivity::class.java).apply {
                            putExtra(TidalGotoActivity.TIDAL_ITEM, tItem)
                            putExtra(TidalGotoActivity.GOTO_TYPE, TidalGotoActivity.GoToType.GOTO_ARTIST)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        mContext!!.startActivity(intent)
                    }
                }

                // 플레이어 화면 이동
                "video_control" -> {
                    // Passing false means a freshly started player receives isPlay=false.
                    taskFrontCheck(false)
                }

                else -> {
                    val itemData : TidalItems? = Gson().fromJson(data,TidalItems::class.java)
                    // Any other api value sends non-video items to the total player by broadcast
                    // and video items to the video player.
                    if(!Utils.isVideoType(itemData)) {
                        mContext?.sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_PLAYER"))
                    } else {
                        // Passing null leaves isPlay out of the intent entirely.
                        taskFrontCheck(null)
                    }
                }
            }
        }
    }

    /**
     * Prefers reusing a task whose base or top activity is TidalVideoPlayerActivity. A new player
     * activity is started only when no such task is found.
     */
    private fun taskFrontCheck(isPlay : Boolean? = null) {
        val activityManager = mContext!!.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every task this call is able to report.
        val task = activityManager.getRunningTasks(Integer.MAX_VALUE)
        if (task.size > 0) {
            for(i in task) {
                val baseActivity = i.baseActivity?.className
                val topActivity = i.topActivity?.className

                if (baseActivity == TidalVideoPlayerActivity::class.qualifiedName || topActivity == TidalVideoPlayerActivity::class.qualifiedName) {
                    // Returns right after moving the first matching task forward, so on this path
                    // no intent is sent and neither isPlay nor isShow is delivered.
                    activityManager.moveTaskToFront(i.id, 0)
                    return
                }
            }
        }

        val intent = Intent(mContext , TidalVideoPlayerActivity::class.java).apply {
            // If a player instance already exists in the target task, CLEAR_TOP and SINGLE_TOP
            // remove the activities above it. That instance then receives this intent through
            // onNewIntent instead of being recreated.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            if (isPlay != null)
                putExtra("isPlay", isPlay)
            // isShow is set to true on every intent this method sends.
            putExtra("isShow", true)
        }
        mContext!!.startActivity(intent)
    }
}
