/*
 * Shows the current track's title and artist and a play button that follows playback state, using
 * three bound remote services and one broadcast receiver. onCreate binds the queue and scenario
 * services and registers the receiver. onViewCreated looks up the views and then binds the audio
 * playback service, whose connect callback fills them through onUpdate. Broadcasts set the
 * button's selected state and loading indicator directly, while track changes and open errors
 * schedule a refresh through mHandler. Tapping the root view asks the scenario service to move
 * into the app for the current play type.
 */
package com.renmeren.rosetidal.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.ui.view.CustomPlayView

class TrackPlayTitleInfoFragment : Fragment() {
    /**
     * Root view set in onViewCreated; the click listener is attached to it.
     */
    var mView: View? = null
    private var mIvAppIcon: ImageView? = null
    /**
     * The three service proxies are null until their connection fires and go back to null on
     * disconnect. Every use is a safe call, so calls made before binding completes do nothing.
     */
    var mQueueService: IQueueService? = null
    var audioPlaybackService: IRoseAudioPlaybackService? = null
    var scenarioService: IScenarioService? = null
    private var stateItem: CurrentStateItem? = null
    private var mTvTrackTitle: TextView? = null
    private var mTvArtistNm: TextView? = null
    var mPlayBtn: CustomPlayView? = null
    /**
     * Message code shared by the receiver and mHandler, so removeMessages can cancel a refresh
     * that is still pending.
     */
    val UPDATE = 1


    var connAudio: ServiceConnection? = null
    var connQueue: ServiceConnection? = null
    var connScenario: ServiceConnection? = null


    /**
     * A Handler built without a Looper uses the constructing thread's Looper, so onUpdate runs on
     * that thread.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == UPDATE) {
                onUpdate()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These bindings and the receiver start before any view exists. View updates are safe
        // calls, so broadcasts that arrive before onViewCreated leave nothing changed.
        initQueueBinder()
        initScenarioBinder()
        registerReceiver()
        Log.d("PlayTitleInfo", "onCreate")
    }

    /**
     * Each connection is unbound, including one whose service has disconnected: its binding stays
     * until it is unbound. A pending refresh is dropped, as the fragment is about to be detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("PlayTitleInfo", "destory")
        // Drops a queued refresh so onUpdate cannot run after destruction.
        mHandler.removeMessages(UPDATE)
        context?.let {
            it.unregisterReceiver(mIntentReceiver)
            connAudio?.let { it1 -> it.unbindService(it1) }
            connQueue?.let { it1 -> it.unbindService(it1) }
            connScenario?.let { it1 -> it.unbindService(it1) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_track_playtitle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        // The layout must contain these ids with these view types, otherwise the cast throws.
        mTvTrackTitle = view.findViewById<View>(R.id.tv_playing_title) as TextView
        mTvArtistNm = view.findViewById<View>(R.id.tv_playing_artist) as TextView
        mPlayBtn = view.findViewById<View>(R.id.play_btn) as CustomPlayView
        mView?.setOnClickListener {
            // Acts only when the audio service is connected and reports a media state and the
            // scenario service is connected; the play type is passed with "control".
            audioPlaybackService?.mediaState?.let { state ->
                scenarioService?.getMoveInApp(state.getPlayType(), "control", "")
            }
        }
        // Bound here rather than in onCreate so the views already exist when onServiceConnected
        // calls onUpdate.
        initAudioBinder()
    }

    private fun initAudioBinder() {
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.multiscreen.mybox",
            "com.renmeren.audio.RoseAudioPlayService"
        )
        // A view created again binds again, so the earlier binding is released first. On disconnect
        // the connection stays: the binding remains until onDestroy unbinds it.
        connAudio?.let { context?.unbindService(it) }
        connAudio = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                audioPlaybackService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
                // Refreshes at once, because broadcasts sent before the connection existed were
                // not shown.
                onUpdate()
            }
        }
        context?.let { context -> connAudio?.let { context.bindService(intent, it, Context.BIND_AUTO_CREATE) } }
    }

    private fun initQueueBinder(){
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.rosequeue",
            "com.renmeren.rosequeue.service.QueueService"
        )
        // Only stores the proxy; onUpdate reads from it.
        connQueue = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                mQueueService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mQueueService = IQueueService.Stub.asInterface(service)
            }
        }
        context?.let { context -> connQueue?.let { context.bindService(intent, it, Context.BIND_AUTO_CREATE) } }
    }

    private fun initScenarioBinder(){
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.rosequeue",
            "com.renmeren.rosequeue.service.ScenarioService"
        )
        // The proxy is used only by the root view's click listener.
        connScenario = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                scenarioService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                scenarioService = IScenarioService.Stub.asInterface(service)
            }
        }
        context?.let { context -> connScenario?.let { context.bindService(intent, it, Context.BIND_AUTO_CREATE) } }
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("rose.audio.open.error")
        intentFilter.addAction("queue.track.change")
        intentFilter.addAction("rose.audio.data.source")
        intentFilter.addAction("rose.audio.eof.completion")
        intentFilter.addAction("rose.audio.open.error")
        intentFilter.addAction("rose.audio.open.start")
        intentFilter.addAction("rose.audio.pause.play")
        intentFilter.addAction("rose.audio.pause")

        // Registers only while a context is attached.
        context?.registerReceiver(mIntentReceiver, intentFilter);
    }

    val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // An intent without an action is ignored.
            when (intent.action ?: return) {
                "rose.audio.open.start" -> {
                    // Together with the data.source case below, the loading indicator runs from
                    // the moment a data source is set until opening starts.
                    mPlayBtn?.isSelected = true
                    onRequestLoading(false)
                }
                "rose.audio.pause.play" -> {
                    mPlayBtn?.isSelected =  true
                }
                "rose.audio.pause" -> {
                    mPlayBtn?.isSelected = false
                }
                "rose.audio.eof.completion" -> {
                    mPlayBtn?.isSelected = false
                }
                "rose.audio.data.source" -> {
                    mPlayBtn?.isSelected = false
                    onRequestLoading(true)
                }
                "queue.track.change", "rose.audio.open.error" -> {
                    // Removing before sending merges bursts. For example, two track changes 50 ms
                    // apart give one onUpdate 100 ms after the second.
                    mHandler.removeMessages(UPDATE)
                    mHandler.sendEmptyMessageDelayed(UPDATE, 100)
                }
            }
        }
    }

    fun onUpdate() {
        // Does nothing until the audio service is connected.
        audioPlaybackService?:return
        mQueueService?.currentTrackPlayer
        var mediaState = audioPlaybackService?.getMediaState()
        // With no media state or no title, only the title shows the empty-playlist text. The
        // artist and play button keep their previous values.
        if(mediaState?.titleName== null){
            mTvTrackTitle?.text = resources.getString(R.string.emptyplaylist)
        } else {
            var title =  mediaState.titleName
            setText(mTvTrackTitle, title)
            if(mediaState.artistName== null){
                mTvArtistNm?.text = ""
            } else {
                setText(mTvArtistNm, mediaState.artistName)
            }
            // Reads the media state from the service again to set the play button from its playing
            // flag.
            audioPlaybackService?.getMediaState()?.let { mPlayBtn?.isSelected = it.isPlaying() }
        }
    }

    private fun setText(tv: TextView?, str: String) {
        // Writes only when the text differs. A null view leaves things unchanged.
        if (tv?.text != null && !tv.text.equals(str)) {
            tv.text = str
        }
    }

    fun onRequestLoading(isStart: Boolean) {
        // Posts to the calling thread's Looper. The progress change therefore runs after the
        // current onReceive returns.
        Handler().post {
            if (isStart) {
                mPlayBtn?.showProgress(true)
            } else {
                mPlayBtn?.showProgress(false)
            }
        }
    }
}
