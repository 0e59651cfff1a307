/*
 * Shows the currently playing track (title, album, artist, source app icon, audio quality and
 * thumbnail) by reading the media state from a bound audio playback service. The queue and
 * scenario services are bound in onCreate, and the audio service is bound in onViewCreated.
 * Playback broadcasts post a delayed UPDATE message to the handler, which calls onUpdate; onUpdate
 * copies the media state into the views and keeps the last shown state in stateItem to decide when
 * the icon is reloaded. onDestroy unregisters the receiver and unbinds each connection that was
 * created.
 */
package com.renmeren.rosetidal.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.core.TrackInfo
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosetidal.R
import com.renmeren.rosetidal.utils.UtilsKt
import com.google.gson.Gson

import java.io.File

class TrackDisplayInfoFragment:Fragment()
{
    var audioPlaybackService: IRoseAudioPlaybackService? = null
    var mQueueService: IQueueService? = null
    var scenarioService: IScenarioService?=null
    private var mTvTrackTitle: TextView? = null

    /**
     * The last media state whose app icon was loaded; null forces the icon to be loaded on the
     * next onUpdate.
     */
    private var stateItem: CurrentStateItem? = null
    private var mTvAlbum: TextView? = null
    private var mTvArtistNm: TextView? = null
    private var mIvThumb: ImageView? = null
    private var mIvAppIcon: ImageView? = null
    var mView: View? = null
    private var mTvAudioQuality: TextView? = null
    private var mTvAudioQualityOrg: TextView? = null
    private var mIvAudioQuality: ImageView? = null
    var connQueue: ServiceConnection? = null
    var connAudio: ServiceConnection? = null
    var connScenario: ServiceConnection? = null
    /**
     * The message code used both to post an update and to remove one that is still pending.
     */
    val UPDATE = 1
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so
     * onUpdate runs on that thread.
     */
    var mHandler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPDATE -> {
                    onUpdate()
                }
            }
        }
    }
    /**
     * Only the queue and scenario services are bound here; the audio service is bound once the
     * views exist, because connecting to it triggers onUpdate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initQueueBinder()
        initScenarioBinder()
        registerReceiver()
        Log.d("TrackDisplayInfo","onCreate")
    }
    // Audio(onUpdate)
    val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Bursts of broadcasts collapse into one refresh: each matching action drops any pending
        // UPDATE and posts a new one 300 ms later. For example, a track change followed 100 ms
        // later by a thumbnail update gives a single onUpdate about 300 ms after the second
        // broadcast.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                "rose.audio.pause",
                "rose.audio.open.error",
                "rose.audio.pause.play",
                "queue.track.change",
                "direct.thumbnail.update" -> {
                    mHandler.removeMessages(UPDATE)
                    mHandler.sendEmptyMessageDelayed(UPDATE, 300)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("TrackDisplayInfo","destory")

        // The receiver is unregistered and the services are unbound only while a context is
        // attached.
        context?.let {
            it.unregisterReceiver(mIntentReceiver)
            connAudio?.let {c-> it.unbindService(c)}
            connQueue?.let {c-> it.unbindService(c)}
            connScenario?.let {c-> it.unbindService(c)}

        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_track_display, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        mTvAudioQuality = view.findViewById<View>(R.id.tv_audioQuality) as TextView
        mTvAudioQualityOrg = view.findViewById<View>(R.id.tv_audioQuality_org) as TextView
        mTvTrackTitle = view.findViewById<View>(R.id.tv_current_title) as TextView
        mTvAlbum = view.findViewById<View>(R.id.tv_current_album) as TextView
        mTvArtistNm = view.findViewById<View>(R.id.tv_current_artistnm) as TextView
        mIvAudioQuality = view.findViewById<View>(R.id.iv_audio_quality) as ImageView
        mIvThumb = view.findViewById<View>(R.id.iv_track_thumbnail) as ImageView
        mIvAppIcon = view.findViewById<View>(R.id.iv_ico) as ImageView
        // The new icon view is empty, so the next update sets it whatever the play type.
        stateItem = null
        // Selection is what lets a TextView that uses marquee ellipsizing scroll its text.
        mTvTrackTitle?.isSelected = true
        (view.findViewById<View>(R.id.iv_queue) as ImageView).setOnClickListener{
            context?.run {
                sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"))
            }
        }

        // A tap on the whole view acts only when the audio service, its media state and the
        // scenario service are all present. It passes the current play type with "EXPAND" to
        // getMoveInApp.
        mView?.setOnClickListener {
            audioPlaybackService?.run{
                mediaState?.run{
                    scenarioService?.run{
                        getMoveInApp(playType,
                            "EXPAND","")
                    }
                }
            }
        }
        initAudioBinder()
    }

    /**
     * Uses an explicit component, so the intent reaches only the named service class in the named
     * package.
     */
    private fun initAudioBinder() {
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.multiscreen.mybox",
            "com.renmeren.audio.RoseAudioPlayService"
        )
        // A view created again binds again, so the earlier binding is released first.
        connAudio?.let { c -> context?.unbindService(c) }
        connAudio = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                // The connection is kept: the binding stays until onDestroy unbinds it.
                audioPlaybackService = null
            }

            // The views are filled as soon as the service connects, without waiting for the first
            // broadcast.
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
                onUpdate()
            }
        }
        // The non-null assertion holds because connAudio was assigned just above.
        context?.bindService(intent, connAudio!!, Context.BIND_AUTO_CREATE)
    }

    private fun initQueueBinder() {
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.rosequeue",
            "com.renmeren.rosequeue.service.QueueService"
        )
        // mQueueService is set and cleared only by this connection.
        connQueue = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                mQueueService = null
            }
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mQueueService = IQueueService.Stub.asInterface(service)
            }
        }
        context?.bindService(intent, connQueue!!, Context.BIND_AUTO_CREATE)
    }

    private fun initScenarioBinder() {
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.rosequeue",
            "com.renmeren.rosequeue.service.ScenarioService"
        )
        // scenarioService is read only by the click handler on mView.
        connScenario = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                scenarioService = null
            }
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                scenarioService = IScenarioService.Stub.asInterface(service)
            }
        }
        context?.bindService(intent, connScenario!!, Context.BIND_AUTO_CREATE)
    }
    /**
     * These five actions must match the branches in mIntentReceiver; a new action needs to be
     * added in both places to trigger an update.
     */
    private fun registerReceiver() {
        // Broadcast Receiver
        val f = IntentFilter()
        f.addAction("queue.track.change")
        f.addAction("rose.audio.open.error")
        f.addAction("direct.thumbnail.update")
        f.addAction("rose.audio.pause")
        f.addAction("rose.audio.pause.play")

        context?.run {
            registerReceiver(mIntentReceiver, f)
        }

    }

    /**
     * Does nothing without a context or an audio service. A null state or null title only sets the
     * title to the empty-playlist string, and an empty title shows that same string.
     */
    fun onUpdate(){

        context?.run{

            audioPlaybackService?.let {
                mQueueService?.currentTrackPlayer
                val currentState = it.mediaState

                if(currentState!= null && currentState.titleName !=null) {
                    val trackTitle = if(currentState.titleName.isEmpty()) getString(R.string.emptyplaylist) else currentState.titleName
                    // A null album or artist is treated as an empty string.
                    var  trackAlbum =  if(currentState.albumName ==null) "" else currentState.albumName
                    var  artistName =  if(currentState.artistName ==null) "" else currentState.artistName
                    setText(mTvTrackTitle,trackTitle)
                    // The album line is hidden when the album is empty or the play type is
                    // YOUTUBE.
                    if (trackAlbum.isNotEmpty() && currentState.playType != ControlConst.PLAY_TYPE.YOUTUBE.toString()) {
                        mTvAlbum?.run {
                            visibility = View.VISIBLE
                            text = trackAlbum
                        }
                    } else {
                        mTvAlbum?.visibility = View.GONE
                    }

                    // A null artist clears the view directly instead of going through setText.
                    if(currentState.artistName == null)
                        mTvArtistNm?.text = ""
                    else
                        setText(mTvArtistNm,artistName)

                    val playType = currentState.playType

                    // The app icon is reloaded only when the play type changes from the last one
                    // shown, on the first update of this view, or when checkMusicCache says the
                    // MUSIC icon must be refreshed on every update for this device model.
                    if(stateItem==null || !stateItem!!.playType.equals(playType,false) || checkMusicCache(playType)){

                        // If the icon file does not exist, path stays empty.
                        var path=""
                        // The whole state is serialized to JSON with Gson and passed to
                        // TrackInfo.getAppIconPath.
                        val f = File(TrackInfo.getAppIconPath(this, Gson().toJson(currentState)))

                        if (f.exists()) {
                            path = f.path
                        }

                        mIvAppIcon?.setImageURI(Uri.parse(path))
                        // Storing the state means the next update compares against this play type.
                        stateItem=currentState
                    }
                    // The audio quality views are handed with the state to TrackInfo.mqaTrackInfo
                    // on every update, not only when the play type changes.
                    TrackInfo.mqaTrackInfo(mTvAudioQuality,mTvAudioQualityOrg,mIvAudioQuality,currentState)

                    val thumnailImg = currentState.thumbnail
                    var thumnailImgUrl = ""
                    // Only the first thumbnail entry is used; a null list, an empty list or a null
                    // first entry leaves the URL empty.
                    if((thumnailImg?.size ?: 0) >0)
                        thumnailImg?.let{thumnailImgUrl = it[0]?:""}

                    // Glide shows the placeholder until the image loads, first loads a copy at 0.7
                    // of the full size, then cross-fades into the center-cropped image.
                    mIvThumb?.let { thumb ->
                        Glide.with(this)
                            .load(thumnailImgUrl)
                            .centerCrop()
                            .placeholder(R.drawable.ic_def_45)
                            .transition(DrawableTransitionOptions().crossFade())
                            .thumbnail(0.7f)
                            .into(thumb)
                    }
                }else{
                    mTvTrackTitle?.setText(resources.getString(R.string.emptyplaylist))
                }
            }
        }
    }

    /**
     * Returns true only for the MUSIC play type on the RS150T model. A null playType gives false,
     * because Kotlin's nullable equals returns false when the receiver is null and the argument is
     * not.
     */
    fun checkMusicCache(playType:String?):Boolean{
        if(playType.equals(ControlConst.PLAY_TYPE.MUSIC.toString()) && Build.MODEL.equals("RS150T"))
            return true
        else
            return false
    }
    /**
     * True only when the play type is DLNA and UtilsKt.isTempItemValue(state, "isAudirvana")
     * returns true.
     */
    private fun isAudirvana(state: CurrentStateItem): Boolean {
        return state.playType ==ControlConst.PLAY_TYPE.DLNA.toString() &&
                UtilsKt.isTempItemValue(state, "isAudirvana")
    }

    private fun setText(tv: TextView?, str: String)
    {
        // Writes only when the view is non-null, its current text is non-null and that text does
        // not equal str, so an unchanged value is not set again.
        if(tv!=null && tv.getText()!=null && !tv.getText().equals(str)){
            tv.setText(str)
        }
    }
}
