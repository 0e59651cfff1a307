/*
 * Plays a queued video item in an ExoPlayer instance and reports its state to other apps through a
 * bound audio service and through broadcasts. When the queue service (mTidalService) connects, it
 * supplies the current item. requestVideoPlay then fetches a stream URL, and processVideoPlay
 * builds a media source and starts playback. The player listener and a Handler tick loop keep
 * pushing position, play state and metadata to the audio service. When the second display is
 * selected, setHdmiOnOff pauses the local player, broadcasts the URL and position, and binds a
 * dual-window service that reports back through dualCallback. Turning it off seeks the local
 * player to that last reported position. Broadcast actions drive play, pause, skip, repeat,
 * shuffle, queue changes and shutdown.
 */
package com.renmeren.rosetidal.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.dualvideoscreen.IDualVideoScreen;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseActivity;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.ClickTimeCheckManager;
import com.renmeren.rosetidal.common.Provider;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.RoseWareSharedProvider;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.Album;
import com.renmeren.rosetidal.network.data.RoseTrackItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TidalVideoItemsResponse;
import com.renmeren.rosetidal.network.data.TrackStreamResponse;
import com.renmeren.rosetidal.ui.dialog.AddPlayListDialog;
import com.renmeren.rosetidal.ui.fragment.CurPlayListFragment;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.renmeren.rosetidal.ui.view.VideoControlListener;
import com.renmeren.rosetidal.ui.view.VideoDualPlayerView;
import com.renmeren.rosetidal.ui.view.VideoPlayerView;
import com.renmeren.rosetidal.utils.LoadController;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.renmeren.view.music.IRemoteCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One onClick dispatch, wired in init, serves the back, HDMI, equalizer and background views.
 */
public class TidalVideoPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the what codes handled by mHandler. They must stay distinct, because
     * removeMessages uses the same code to cancel pending copies of one step without touching the
     * others.
     */
    private static final int MESSAGE_UPDATE_UI = 105;
    private static final int MESSAGE_SEEK_INIT = 106;
    private static final int MESSAGE_PLAY_START = 107;
    private static final int MESSAGE_HDMI_OFF_PLAY = 108;

    /**
     * Delay in milliseconds between runs of MESSAGE_UPDATE_UI while playing, so the remote state
     * is refreshed about twice a second.
     */
    private final int UI_UPDATE_TICK = 500;

    private String TAG = "TidalVideoPlayerActivity";
    /**
     * Play type key passed on every call to the audio and dual services. It is also compared with
     * the play_type extra of incoming broadcasts, so only commands aimed at this player are acted
     * on.
     */
    private final String MEDIA = ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString();
    /**
     * Overwritten with the queue service's repeat value as soon as that service connects.
     */
    private int mRepeat = 2;
    /**
     * Configured in exoInit. Each player built by initializePlayer reuses this selector, so the
     * bitrate and size limits carry over across player rebuilds.
     */
    private DefaultTrackSelector mTrackSelector;

    /**
     * Controls for the local screen. mVideoDualView is the companion view used while playback is
     * handed to the second display; initDualPlayMode chooses its layout.
     */
    private VideoPlayerView mVideoView;
    private VideoDualPlayerView mVideoDualView;

    private ClickTimeCheckManager mClickTimeCheck;
    private ImageView mHdmiView;
    /**
     * Set from the sysfs switch in checkHdmi and from the state extra of the HDMIINTENT broadcast.
     * Output moves to the dual service only when this flag and the stored Provider.getHdmiDB
     * setting are both true.
     */
    private boolean mIsHdmiConnect;

    /**
     * Replaced by a new instance every time releasePlayer() runs, so code must read this field
     * again rather than keep a reference. It becomes null for good only in onDestroy.
     */
    private ExoPlayer player;

    private ITidalMediaPlayService mTidalService;
    private IRoseAudioPlaybackService audioPlaybackService;
    /**
     * Bound flags guard the unbindService calls. Each is set true only inside onServiceConnected,
     * not when bindService is called.
     */
    private boolean mAudioBounded;
    private boolean mTidalBounded;

    /**
     * Stream URL of the current item. It is null when the URL request failed. setHdmiShow sends it
     * to the dual service, falling back to an empty string.
     */
    private String mUrl;
    /**
     * Current queue item. It is reread from the queue service on connect and in
     * releasePlayer(boolean), and its album cover and quality can be filled in later by
     * requestViedoInfo.
     */
    private TidalItems mVideoData;
    /**
     * Set true for each new prepare in processVideoPlay and cleared at the first STATE_READY. This
     * makes the ready-time broadcast and the start notification happen once per item, not on every
     * rebuffer.
     */
    private boolean mIsPreparing;
    private ImageView mIvEqualizer;
    /**
     * Codec and resolution summary built by checkTrackFormat, shown on the dual view and sent in
     * the remote state.
     */
    private String mTrackInfo;
    private DataSource.Factory mediaDataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private IDualVideoScreen mDualService;
    private boolean mDualBounded;
    /**
     * Latest playing flag and position reported by the dual service. setHdmiShow prefers them over
     * the local player when the dual side was playing.
     */
    private boolean mDaulisPlaying;
    private int mDaulpos;
    /**
     * Set by checkHdmi: false at once when no HDMI is detected, true 1 s after detection if a
     * stream URL is known by then.
     */
    private boolean mIsActiveHdmiBtn;

    private ServiceConnection connAudio = null, connTidal = null, connDual = null;
    /**
     * Registered on every new player in initializePlayer. releasePlayer discards the old player
     * together with its listeners.
     */
    private Player.Listener playListener = new Player.Listener() {
        @Override
        public void onTracksChanged(Tracks tracks) {
            checkTrackFormat();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
            LogUtil.logD(TAG, " playWhenReady = " + playWhenReady + " playbackState = " + playbackState);
            // Buffering shows the spinner and ready hides it. A ready state also rebuilds the
            // track info, because the selected formats are known by then.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    mVideoView.onProgressVisible();
                    break;
                case Player.STATE_READY:
                    mVideoView.onProgressGone();
                    checkTrackFormat();
                    // Runs only once per prepared item, because processVideoPlay sets
                    // mIsPreparing.
                    if (mIsPreparing) {
                        mIsPreparing = false;
                        //ui update
                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.video_play_change"));
                        // The local HUD and the 500 ms state loop start only when playback stays
                        // on this screen, that is when the stored HDMI setting is off or no HDMI
                        // is connected. In dual mode, position updates come from dualCallback
                        // instead.
                        if(!Provider.getHdmiDB(mContext) || !mIsHdmiConnect) {
                            mVideoView.showHub();
                            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_UI, 300);
                        }
                        // Tells the queue service the item started, 500 ms after the first ready
                        // state, whatever the display mode.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_START, 500);
                    }
                    break;
                case Player.STATE_ENDED:
                    // The end handling runs only when mClickTimeCheck.checkTime() returns false.
                    // This is the same checker, created with 300 in onCreate, that gates
                    // addFragment.
                    if (!mClickTimeCheck.checkTime()) {
                        mVideoView.updatePlayPause(false);
                        setTrackEnd();
                    }
                    break;
            }
            // Keeps the play/pause icon in step with playWhenReady after every state change,
            // including the ones not handled above.
            mVideoView.setPlayModeResource(player.getPlayWhenReady());
        }
    };
    /**
     * Only a permanent focus loss pauses the player; transient loss and ducking are ignored. Focus
     * is requested on each player build and abandoned in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if(player != null) {
                        player.setPlayWhenReady(false);
                    }
                    break;
            }
        }
    };
    /**
     * Created during activity construction, so it runs on the main thread's looper. All delayed UI
     * steps of this screen go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A self-rescheduling loop that publishes the local state to the audio service
                // every UI_UPDATE_TICK while playWhenReady is true. When paused it simply stops,
                // and setPlay starts it again.
                case MESSAGE_UPDATE_UI:
                    if (player == null) {
                        break;
                    }
                    if (player.getPlayWhenReady() && null != audioPlaybackService) {
                        try {
                            audioPlaybackService.setMediaState(MEDIA, getCurrentStateITem());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Any pending copy is removed before reposting, so several
                        // sendEmptyMessageDelayed calls cannot start parallel loops.
                        mHandler.removeMessages(MESSAGE_UPDATE_UI);
                        // Example: with a duration of 240000, a position of 243000 ends the track,
                        // while 242999 schedules another tick 500 ms later. A position of 0 never
                        // ends it.
                        long u32curt = player.getCurrentPosition();
                        long u32total = player.getDuration();

                        // position running 3s past the duration is treated as the end of the track
                        if (u32curt != 0 && u32curt >= u32total + 3000) {
                            setTrackEnd();
                        } else {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_UI, UI_UPDATE_TICK);
                        }
                    }
                    break;
                // Rewinds and pauses after an item ends. When the HDMI setting is on, it also
                // broadcasts a seek to 0 so the external player rewinds too.
                case MESSAGE_SEEK_INIT:
                    if (player != null) {
                        player.setPlayWhenReady(false);

                        player.seekTo(0);

                        if(Provider.getHdmiDB(TidalVideoPlayerActivity.this)) {
                            Intent intent = new Intent("com.renmeren.remote.play.seekto");
                            intent.putExtra("seekToPosition", 0);
                            mContext.sendBroadcast(intent);
                        }
                    }
                    break;
                // Sent from the first ready state so the queue service knows the item is actually
                // playing.
                case MESSAGE_PLAY_START:
                    try {
                        mTidalService.onPlayStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted by sendToRoseTube 500 ms after control returns from the dual display, and
                // only when the dual side was playing. setHdmiOnOff cancels it if the mode flips
                // again first.
                case MESSAGE_HDMI_OFF_PLAY:
                    mHandler.removeMessages(MESSAGE_HDMI_OFF_PLAY);
                    setPlay();
                    mVideoView.updatePlayPause(true);
                    break;
            }
        }
    };

    /**
     * The queue button on the dual view opens or closes the current-queue fragment in
     * right_container. Closing it through its own close button puts the artwork view back into
     * queue mode.
     */
    TidalThumbnailView.onListener thumbnailListener = new TidalThumbnailView.onListener() {
        @Override
        public void onQueue(boolean isShow) {
            CurPlayListFragment fragmentAudio = new CurPlayListFragment();
            fragmentAudio.setCloseClickListener(new CurPlayListFragment.onCloseClickListener() {
                @Override
                public void onCloseClick() {
                    mVideoDualView.getIvArtwork().setQueueMode();
                }
            });
            setShowFragment(fragmentAudio, isShow);
        }
    };

    /**
     * Callback the dual service invokes with its playback state. It mirrors that state on the dual
     * view, forwards it to the audio service as this player's state, and applies the same
     * end-of-track rule as the local loop.
     */
    IRemoteCallback dualCallback = new IRemoteCallback.Stub() {

        @Override
        public void valueChanged(CurrentStateItem currentStateItem) throws RemoteException {
            mVideoDualView.updateUi(currentStateItem);

            try {
                // Cached for setHdmiShow, so a later hand-off can resume at the position the dual
                // side reached.
                mDaulisPlaying = currentStateItem.isPlaying();
                mDaulpos = Integer.parseInt(currentStateItem.getCurPosition());

                // Fields the dual service does not know are overwritten: play type, artist,
                // favourite, the item as JSON, and repeat, shuffle and favourite count from the
                // queue service. Remote controllers therefore see one consistent state.
                currentStateItem.setPlayType(MEDIA);
                currentStateItem.setArtistName(Utils.getArtistName(mVideoData));
                currentStateItem.setPlaying(currentStateItem.isPlaying());
                currentStateItem.setDuration(currentStateItem.getDuration());
                currentStateItem.setCurPosition(currentStateItem.getCurPosition());
                currentStateItem.setBuf(currentStateItem.getBuf());
                currentStateItem.setFavorite(mVideoData.isFavoriteTrack());
                currentStateItem.setSubAppCurrentData(new Gson().toJson(mVideoData));
                if (mTidalService != null) {
                    currentStateItem.setRepeatMode(mTidalService.getRepeat());
                    currentStateItem.setShuffleMode(mTidalService.getShuffle());
                    currentStateItem.setFavCnt(mTidalService.getFavCnt());
                }
                audioPlaybackService.setMediaState(MEDIA, currentStateItem);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Example: with a duration of "180000", a position of "183000" ends the track. A
            // position of "0" returns early, so a fresh item is never ended before it has moved.
            long s32Dur = Long.parseLong(currentStateItem.getDuration());
            long s32Curr = Long.parseLong(currentStateItem.getCurPosition());

            if (s32Curr == 0) return;
            if (s32Curr >= s32Dur + 3000) {
                setTrackEnd();
            }
        }

        @Override
        public void OnCompletion() throws RemoteException {
            // Moved to the UI thread because setTrackEnd posts to mHandler and touches views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logD(TAG, " OnCompletion");
                    setTrackEnd();
                }
            });
        }

        @Override
        public void OnIsBuffering(boolean isBuffering) throws RemoteException {

        }

        @Override
        public void OnError() throws RemoteException {
            LogUtil.logD(TAG, " OnError");

        }
    };
    /**
     * Control callbacks shared by the local view and the dual view; mIntentReceiver also calls
     * them for remote commands.
     */
    VideoControlListener listener = new VideoControlListener() {
        @Override
        public void onPrev() {
            try {
                // Previous behaves like a restart when more than 10 s have played. Example: at
                // 12000 ms it broadcasts a seek to 0 for this play type; at 8000 ms it asks the
                // queue service for the previous item.
                if (audioPlaybackService != null
                        && audioPlaybackService.getMediaState() != null
                        && Integer.parseInt(audioPlaybackService.getMediaState().getCurPosition()) > 10000) {
                    Intent intent = new Intent("com.renmeren.remote.play.seekto");
                    intent.putExtra("play_type", MEDIA);
                    intent.putExtra("seekToPosition", 0);
                    mContext.sendBroadcast(intent);
                } else {
                    mTidalService.prev();
                    // Rereads the new current item and replaces the player with a fresh,
                    // unprepared one. This call does not request a stream for it.
                    releasePlayer(false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onPlayPause() {
            LogUtil.logD(TAG, " onPlayPause");
            // Pausing pushes the state to the audio service immediately, because the update loop
            // stops once playWhenReady is false. Resuming goes through setPlay, which restarts
            // that loop.
            if (player.getPlayWhenReady()) {
                setPause();

                try {
                    audioPlaybackService.setMediaState(MEDIA, getCurrentStateITem());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                setPlay();
            }
            // Returns the new playWhenReady so the caller can set its play/pause icon.
            return player.getPlayWhenReady();
        }

        @Override
        public void onNext(int type) {
            try {
                // The type is passed through unchanged; remote next commands use NEXT_TYPE_MANUAL.
                mTidalService.next(type);
                releasePlayer(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReset() {
            // Reloads the same item from scratch. The spinner goes on whichever view is active,
            // then releasePlayer(false) builds an empty player, and requestVideoPlay(false)
            // fetches a new URL and prepares it without building yet another player.
            LogUtil.logD(TAG, " onReset");
            if(Provider.getHdmiDB(TidalVideoPlayerActivity.this) && mIsHdmiConnect) {
                mVideoDualView.onProgressVisible();
            } else {
                mVideoView.onProgressVisible();
            }
            releasePlayer(false);
            requestVideoPlay(false);
        }

        @Override
        public void onRepeat() {
            try {
                if(mTidalService != null) {
                    mTidalService.repeatToggle();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShuffle() {
            try {
                if(mTidalService != null) {
                    mTidalService.shuffleToggle();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFavorite() {
            try {
                if(mTidalService != null) {
                    mTidalService.setFavorite();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlaylistAdd() {
            checkPlaylistAdd();
        }
    };

    /**
     * Registered in onCreate for the actions listed in registerReceiver and unregistered in
     * onDestroy. The HDMI actions come first. Every other action goes through the switch and then
     * through the shared seek handling at the end.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;

            // Remote HDMI toggle. It shows the same toast as the on-screen button when
            // clickHdmiBtn refuses.
            if (action.equals("com.renmeren.common.ACTION_REMOTE_HDMI_TOGGLE")) {
                if (!clickHdmiBtn()) {
                    Utils.showToast(mContext, R.string.hdmi_not_connect);
                }
            } else if (action.equals("android.intent.action.HDMIINTENT")) {
                // Plug events are debounced: each one cancels the pending check and schedules a
                // new one 1 s later. A burst of events therefore applies only the last state.
                Bundle bundle = intent.getExtras();
                mIsHdmiConnect = bundle.getBoolean("state");
                LogUtil.logD(TAG, ">>>  HDMIINTENT   :  " + mIsHdmiConnect);

                mHandlerPlay.removeCallbacks(mRunnableHdmiCheck);
                mHandlerPlay.postDelayed(mRunnableHdmiCheck, 1000);

            } else {
                switch (action) {
                    case "com.renmeren.remote.tidalPlay":
                        break;
                    case "com.renmeren.play.togglepause":

                        // Ignored while playback is on the second display, and only acted on when
                        // the parcelled state names this player's play type.
                        if (intent.getExtras() == null) {
                            return;
                        }
                        if(mIsHdmiConnect && Provider.getHdmiDB(TidalVideoPlayerActivity.this)) {
                            return;
                        }

                        CurrentStateItem currentState = intent.getExtras().getParcelable("com.renmeren.play.state.remote.get");
                        if(currentState != null && currentState.getPlayType().equals(MEDIA)) {
                            if (listener != null) {
                                listener.onPlayPause();
                            }
                        }
                        break;
                    // Previous and next remote commands are not filtered by play_type, unlike
                    // shuffle and repeat below.
                    case "com.renmeren.remote.play.prev":
                        listener.onPrev();
                        break;
                    case "com.renmeren.remote.play.next":
                        listener.onNext(TidalMediaPlayService.NEXT_TYPE_MANUAL);
                        break;
                    // Redraws the repeat and shuffle icons on both views from the queue service's
                    // current values.
                    case "queue.shuffle.change":
                    case "queue.cycle.change":
                        updateRepeatShuffle();
                        break;
                    case "com.renmeren.play.shuffle":
                        String playStype = intent.getExtras().getString("play_type");
                        if (playStype != null && playStype.equals(MEDIA)) {
                            listener.onShuffle();
                        }
                        break;
                    case "com.renmeren.play.repeat":
                        String repeatStype = intent.getExtras().getString("play_type");
                        if (repeatStype != null && repeatStype.equals(MEDIA)) {
                            listener.onRepeat();
                        }
                        break;
                    case "com.renmeren.rosetidal.favorite_state_change":
                        // Refreshes the favourite count on both views, but only while the queue
                        // service is bound.
                        try {
                            if (mTidalService != null) {
                                mVideoView.setFavCnt(mTidalService.getFavCnt());
                                mVideoDualView.setFavCnt(mTidalService.getFavCnt());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    // An empty queue or playlist closes the player. The empty-data broadcast goes
                    // out only if the audio service says this player is its current play type. The
                    // dual window is then told to close before finish.
                    case "com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY":
                    case "com.renmeren.common.ACTION_QUEUE_EMPTY":
                        if(audioPlaybackService != null) {
                            try {
                                String curPlayType = audioPlaybackService.currentAudioPlay();
                                if(curPlayType != null && curPlayType.equals(MEDIA)) {
                                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"));
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        sendDualClose();
                        finish();
                        break;
                    // Moves the queue service to the chosen index and rereads mVideoData. Passing
                    // true leaves the player untouched, so nothing is prepared here.
                    case "com.renmeren.rosetidal.tidal.video.item.queue_play":
                        if (mTidalService != null && intent.getExtras() != null) {
                            int mCurrentPosition = intent.getExtras().getInt("current_play_position", 0);
                            try {
                                mTidalService.setCurrentPosition(mCurrentPosition);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            releasePlayer(true);
                        }
                        break;
                    // Reloads the current item. With true, the player is rebuilt later, inside
                    // processVideoPlay, once the URL request returns.
                    case "com.renmeren.rosetidal.video.state_change":
                        releasePlayer(true);
                        requestVideoPlay(true);
                        break;
                    // Another source took over the audio service. The player stays open only when
                    // the new type is this video type or NONE.
                    case "com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE":
                        if (intent.getExtras() == null) {
                            return;
                        }
                        CurrentStateItem changeState = intent.getExtras().getParcelable("currentState");
                        if (changeState != null) {
                            String item = changeState.getPlayType();
                            if (!item.equals(ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString())
                                    && !item.equals(ControlConst.PLAY_TYPE.NONE.toString())) {
                                finish();
                            }
                        }
                        break;
                    case "com.renmeren.rose.video.play.stop":
                        setPause();
                        break;
                    case "com.renmeren.common.ACTION_ROSE_AUDIO_INFO":
                        // Pauses only when actually playing, so an already paused player does not
                        // send another pause broadcast.
                        if(player.isPlaying()) {
                            setPause();
                        }
                        break;
                    // Power off and account change shut down the same way as an empty queue.
                    case "com.renmeren.common.ACTION_ROSE_POWER_OFF":
                    case "com.renmeren.rosetidal.track_account_state_change":
                        if(audioPlaybackService != null) {
                            try {
                                String curPlayType = audioPlaybackService.currentAudioPlay();
                                if(curPlayType != null && curPlayType.equals(MEDIA)) {
                                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"));
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        sendDualClose();
                        finish();
                        break;
                    case "com.renmeren.common.ACTION_ROSE_GO_TO_EQ":
                        Utils.goEqualizer(mContext);
                        break;
                    case "com.renmeren.common.ACTION_ROSE_RADIO_REFRESH":
                        // Refresh applies only when the play_type extra matches this player, and
                        // then reloads the item through onReset.
                        String refreshStype = intent.getExtras().getString("play_type");
                        if (refreshStype != null && refreshStype.equals(MEDIA)) {
                            listener.onReset();
                        }
                        break;
                }

                // After the switch, seek commands are applied only when extras are present, the
                // HDMI setting is off and play_type matches. Actions that returned early above
                // never reach this point.
                if (intent.getExtras() == null) {
                    return;
                }

                if(Provider.getHdmiDB(RoseApp.getContext())) {
                    return;
                }

                String playType = intent.getExtras().getString("play_type");
                if (playType != null && playType.equals(MEDIA)) {
                    switch (action) {
                        case "com.renmeren.remote.play.seekto":
                            int position = intent.getExtras().getInt("seekToPosition", 0);
                            if (player != null) {
                                player.seekTo(position);
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * Showing replaces the right-hand fragment and hides the dual controls underneath it. Hiding
     * restores the controls and removes whatever fragment is there.
     */
    private void setShowFragment(BaseFragment fragment, boolean isShow) {
        if(isShow) {
            addFragment(fragment, false);
            mVideoDualView.setDualControlViewVisible(View.GONE);
        } else {
            mVideoDualView.setDualControlViewVisible(View.VISIBLE);
            clearAddFrament();
        }
    }

    /**
     * With isAdd false, the fragment replaces the container content with no back stack entry. With
     * true, it is added on top and can be popped with back. In both cases nothing happens when
     * checkTime returns true.
     */
    private void addFragment(BaseFragment baseFragment, boolean isAdd) {
        if (!mClickTimeCheck.checkTime()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.right_in, R.anim.right_out);
            if (!isAdd) {
                ft.replace(R.id.right_container, baseFragment);
            } else {
                ft.add(R.id.right_container, baseFragment);
                ft.addToBackStack(null);
            }
            ft.commit();
        }
    }

    /**
     * Removes the fragment currently in right_container, if any. The cast requires every fragment
     * placed there to be a BaseFragment.
     */
    private void clearAddFrament() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        BaseFragment fragment = (BaseFragment) fm.findFragmentById(R.id.right_container);
        if (fragment != null) {
            tx.setCustomAnimations(R.anim.right_in, R.anim.right_out);
            tx.remove(fragment);
            tx.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logD(TAG, "onCreate");

        boolean isShow = getIntent().getBooleanExtra("isShow", true);
        // With isShow false the task is sent to the background while the activity is still being
        // created. Playback then starts with no visible screen.
        if (!isShow) {
            moveTaskToBack(true);
        }

        setContentView(R.layout.activity_video_player);

        if (getIntent() == null) {
            return;
        }

        exoInit();
        initDualPlayMode();
        mVideoView = new VideoPlayerView(this, getWindow().getDecorView().getRootView(), listener);

        // The same 300 checker gates both the end-of-track handling and fragment transactions.
        mClickTimeCheck = new ClickTimeCheckManager(300);

        mVideoView.setTitleTop(findViewById(R.id.tv_title));

        initAudioBinder();
        initTidalBinder();
        registerReceiver();

        sendBroadcast(new Intent("com.renmeren.audio.shout.down"));
        sendBroadcast(new Intent("com.renmeren.common.ACTION_BLUETOOTH_DISCONNECT"));
    }

    /**
     * Each action added here is dispatched in mIntentReceiver. The receiver is unregistered in
     * onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.play.togglepause");
        filter.addAction("com.renmeren.remote.play.seekto");
        filter.addAction("com.renmeren.remote.play.prev");
        filter.addAction("com.renmeren.remote.play.next");
        filter.addAction("com.renmeren.remote.tidalPlay");
        filter.addAction("com.renmeren.common.ACTION_REMOTE_HDMI_TOGGLE");
        filter.addAction("android.intent.action.HDMIINTENT");
        filter.addAction("com.renmeren.rosetidal.tidal.video.item.queue_play");
        filter.addAction("com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY");
        filter.addAction("com.renmeren.common.ACTION_QUEUE_EMPTY");
        filter.addAction("com.renmeren.rosetidal.video.state_change");
        filter.addAction("com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE");
        filter.addAction("com.renmeren.rosetidal.video.shuffle_repete_state_change");
        filter.addAction("com.renmeren.rosetidal.favorite_state_change");
        filter.addAction("queue.shuffle.change");
        filter.addAction("queue.cycle.change");
        filter.addAction("com.renmeren.rose.video.play.stop");
        filter.addAction("com.renmeren.common.ACTION_ROSE_POWER_OFF");
        filter.addAction("com.renmeren.play.repeat");
        filter.addAction("com.renmeren.play.shuffle");
        filter.addAction("com.renmeren.common.ACTION_ROSE_RADIO_REFRESH");
        filter.addAction("com.renmeren.common.ACTION_ROSE_GO_TO_EQ");
        filter.addAction("com.renmeren.rosetidal.track_account_state_change");
        filter.addAction("com.renmeren.common.ACTION_ROSE_AUDIO_INFO");
        registerReceiver(mIntentReceiver, filter);
    }

    @Override
    protected void init() {
        initializePlayer();
        mHdmiView = findViewById(R.id.iv_hdmi);
        mIvEqualizer = findViewById(R.id.iv_equalizer);
        // The equalizer button is shown or hidden according to
        // UtilsKt.Companion.isEqVisibleCheck().
        int isEqVisible = (UtilsKt.Companion.isEqVisibleCheck())? View.VISIBLE:View.GONE;
        mIvEqualizer.setVisibility(isEqVisible);
        boolean hdmi = Provider.getHdmiDB(this);
        mHdmiView.setSelected(hdmi);
        mHdmiView.setOnClickListener(this);
        mIvEqualizer.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.void_view).setOnClickListener(this);
    }

    /**
     * Hides all three dual layouts, then builds the dual view over one of them according to the
     * stored play info mode: 1 uses the default layout, 2 the big layout, and any other value the
     * plain dual_view. It is called again from onNewIntent, and each call replaces mVideoDualView
     * with a new object.
     */
    private void initDualPlayMode() {
        findViewById(R.id.dual_big_view).setVisibility(View.GONE);
        findViewById(R.id.dual_defalut_view).setVisibility(View.GONE);
        findViewById(R.id.dual_view).setVisibility(View.GONE);
        int dualMode = RoseWareSharedProvider.getPlayInfoMode(mContext);
        switch (dualMode) {
            case 1:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_defalut_view), listener, thumbnailListener);
                break;
            case 2:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_big_view), listener, thumbnailListener);
                break;
            default:
                mVideoDualView = new VideoDualPlayerView(this, findViewById(R.id.dual_view), listener, thumbnailListener);
                break;
        }
    }

    /**
     * Rereads the current item from the queue service. With restart false it also rebuilds the
     * player at once. With true it leaves the player alone for processVideoPlay to rebuild after
     * the URL arrives. It does nothing while the service is unbound.
     */
    private void releasePlayer(boolean restart) {
        if (mTidalService != null) {
            try {
                mVideoData = mTidalService.getCurrentPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (!restart) {
                releasePlayer();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logD(TAG, "onNewIntent");
        // The isPlay extra defaults to true, so a plain relaunch reloads the current item. The
        // dual view is then rebuilt and refilled from cached data, because initDualPlayMode just
        // replaced it.
        if(intent.getBooleanExtra("isPlay", true)) {
            releasePlayer(true);
            requestVideoPlay(true);
        }
        initDualPlayMode();
        // The dual view is visible only when the HDMI icon is selected and HDMI is connected.
        mVideoDualView.onDualViewVisible(mHdmiView.isSelected() && mIsHdmiConnect ? View.VISIBLE : View.GONE);
        if (mVideoData != null) {
            updateRepeatShuffle();
            mVideoDualView.setCurrentVideoData(mVideoData);
            mVideoDualView.updateDualInfo(mTrackInfo);
            try {
                if(audioPlaybackService != null) {
                    mVideoDualView.updateUi(audioPlaybackService.getMediaState());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background marks whether the equalizer applies to this play type. The selected state
        // reflects the global equalizer enable setting.
        boolean useEq = RoseWareSharedProvider.getEqVisible(mContext, MEDIA);
        if(useEq) {
            mIvEqualizer.setBackgroundResource(R.drawable.tidal_eq_ico_selector);
        } else {
            mIvEqualizer.setBackgroundResource(R.drawable.eq_ico_disab);
        }
        boolean eqVisible = RoseWareSharedProvider.getEqEnable(mContext);
        mIvEqualizer.setSelected(eqVisible);
    }

    private void exoInit() {
        // The initial bandwidth estimate is 100000000 bits per second. Together with forcing the
        // highest supported bitrate and a minimum size of 1920x1080, this makes the selector start
        // on the top video rendition instead of ramping up.
        bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext)
                .setInitialBitrateEstimate(100000000).build();
        mediaDataSourceFactory = new DefaultDataSource.Factory(mContext,
                new DefaultHttpDataSource.Factory().setUserAgent("mediaPlayerSample")).setTransferListener((TransferListener) bandwidthMeter);

        mTrackSelector = new DefaultTrackSelector(mContext);

        mTrackSelector
                .setParameters(mTrackSelector.buildUponParameters()
                        .setForceHighestSupportedBitrate(true).setMinVideoSize(1920, 1080).build());
    }

    /**
     * Builds a new player each time it is called. Extension renderers are preferred and a custom
     * LoadController is used. playWhenReady is set true so the next prepare starts at once. The
     * listener and view binding must be redone here because releasing the old player drops them.
     */
    private void initializePlayer() {
        DefaultRenderersFactory factory = new DefaultRenderersFactory(mContext).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        player = new ExoPlayer.Builder(mContext, factory).setTrackSelector(mTrackSelector)
                .setLoadControl(new LoadController()).setUsePlatformDiagnostics(false).build();

        player.setPlayWhenReady(true);
        player.addAnalyticsListener(new EventLogger());
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(playListener);
        mVideoView.setPlayer(player);

        // Lifting the viewport limit to Integer.MAX_VALUE stops the selector from choosing a
        // smaller track to fit the screen.
        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().
                clearViewportSizeConstraints().setViewportSize(Integer.MAX_VALUE, Integer.MAX_VALUE, false)
                .setMinVideoSize(1920, 1080)
                .setForceHighestSupportedBitrate(true).build());

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested on every build and abandoned only in onDestroy, using the same
        // listener.
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        LogUtil.logD(TAG, "TidilVideoPlayer Init");
    }

    /**
     * Releases the current player and immediately builds a replacement, so player is never left
     * null by this method.
     */
    private void releasePlayer() {
        LogUtil.logD(TAG, "TidilVideoPlayer releasePlayer");
        if (player != null) {
            player.release();
            player = null;
        }
        initializePlayer();
    }

    /**
     * Does nothing without a current item. Otherwise it fills both views, fetches missing cover
     * art, then requests the stream URL asynchronously. Success, a missing URL and failure all end
     * in processVideoPlay; the last two pass null.
     */
    private void requestVideoPlay(boolean isRestart) {
        if (mVideoData != null) {
            setVideoData(mVideoData);
            setNextFocus(mHdmiView.isSelected());

            HashMap<String, String> header = SharedPrefManager.getHeader(mContext);
            int id = mVideoData.getId();
            String country = SharedPrefManager.getUserCountryCode(mContext);
            // Extra info is requested when the album is missing, or when the album exists but has
            // no cover.
            if (mVideoData.getAlbum() == null || mVideoData.getAlbum() != null && mVideoData.getAlbum().getCover() == null) {
                requestViedoInfo(header, id, country);
            }

            TidalCall tidalCall = new TidalCall();
            tidalCall.getStreamUrl(mContext, header, id, new TidalCall.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    TrackStreamResponse streamResponse = (TrackStreamResponse) response.body();
                    if (streamResponse == null || streamResponse.getUrl() == null) {
                        processVideoPlay(null, isRestart);
                        return;
                    }
                    String url = streamResponse.getUrl();
                    processVideoPlay(url, isRestart);
                }

                @Override
                public void onFail() {
                    processVideoPlay(null, isRestart);
                }
            });
        }
    }

    /**
     * Applies a fetched URL. It runs from a network callback, so it is skipped if the activity was
     * destroyed in the meantime. It registers the play type, rebuilds the player when isRestart is
     * set, prepares the source, and then hands off to the second display if that mode is active.
     */
    private void processVideoPlay(String url, boolean isRestart) {

        mUrl = url;

        LogUtil.logD(TAG, "TidalVideoPlayer New Url  = " + mUrl);

        mIsPreparing = true;

        if (!isDestroyed()) {
            try {
                if (audioPlaybackService != null) {
                    audioPlaybackService.setMedia(MEDIA);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                if (mTidalService != null) {
                    mTidalService.getFavorite();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (isRestart) {
                LogUtil.logD(TAG, "requestVideoPlay playing ");
                releasePlayer();
            }
            if (mUrl != null) {
                MediaSource mediaSource = buildMediaSource(Uri.parse(mUrl), null);
                // The false, false arguments keep the current position and state instead of
                // resetting them on prepare.
                player.prepare(mediaSource, false, false);
            } else {
                LogUtil.logE(TAG, "스트리밍 URL을 가져오지 못했습니다.");
            }

            // playWhenReady is set even when no source was prepared, so the icon and the state
            // loop see a playing request.
            player.setPlayWhenReady(true);

            checkHdmi();
            boolean isHdmi = Provider.getHdmiDB(this);


            mVideoView.updateState();
            Intent intent = new Intent("com.renmeren.rose.tidal.ACTION_TIDAL_PLAY_DATA");
            intent.putExtra("music_track", mVideoData.getTitle());
            intent.putExtra("music_artist", Utils.getArtistName(mVideoData));
            sendBroadcast(intent);

            sendBroadcast(new Intent().setAction("rose.audio.open.start"));

            // With HDMI connected and the setting on, the hand-off is delayed 500 ms so the local
            // player has the new source before its position is read.
            if (mIsHdmiConnect && isHdmi) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHdmiOnOff(true);
                    }
                }, 500);
            }

            // Without a URL, the error is reported to the queue service and broadcast. A
            // RemoteException here is ignored.
            if (url == null) {
                try {
                    mTidalService.onError();
                    mContext.sendBroadcast(new Intent().setAction("rose.audio.open.error"));
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Fetches info for the item by id and country. It sets the album cover, and the audio quality
     * only if none is set yet, then redraws both views. Failures and error codes leave the item
     * unchanged.
     */
    private void requestViedoInfo(HashMap<String, String> header, int id, String country) {
        Call<TidalVideoItemsResponse> call = ServiceGenerator.createService(API.Client.class).requestVideoTrackInfo(header, id, country);
        try {
            ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    TidalVideoItemsResponse videoItems = (TidalVideoItemsResponse) response.body();
                    if(mVideoData.getAlbum() == null) {
                        mVideoData.setAlbum(new Album());
                    }
                    if(mVideoData.getAudioQuality() == null) {
                        mVideoData.setAudioQuality(videoItems.getQuality());
                    }
                    mVideoData.getAlbum().setCover(videoItems.getImage());
                    setVideoData(mVideoData);
                    mVideoView.updateState();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onTotalError(int code, String msg) {
                }
            }));
        } catch (NullPointerException e) {
        }
    }

    /**
     * Pushes mVideoData to both views and redraws the repeat and shuffle icons.
     */
    private void setVideoData(TidalItems videoData) {
        mVideoView.setCurrentVideoData(mVideoData);
        mVideoDualView.setCurrentVideoData(mVideoData);
        updateRepeatShuffle();
    }

    /**
     * Reads repeat and shuffle from the queue service for each view. It does nothing while that
     * service is unbound.
     */
    private void updateRepeatShuffle() {
        try {
            if (mTidalService != null) {
                mVideoView.setRepeatShuffle(mTidalService.getRepeat(), mTidalService.getShuffle());
                mVideoDualView.setRepeatShuffle(mTidalService.getRepeat(), mTidalService.getShuffle());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // The content type comes from the URI path unless an extension override is given. For
        // example, a URL ending in .m3u8 becomes HLS, .mpd becomes DASH, and an unrecognised path
        // becomes a progressive source that checks whether to keep loading every 1 MiB. Any other
        // type, such as RTSP, throws.
        @C.ContentType
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory)
                        .createMediaSource(new MediaItem.Builder().setUri(uri).build());
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(new MediaItem.Builder().setUri(uri).build());
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(new MediaItem.Builder().setUri(uri).build());
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(
                        mediaDataSourceFactory)
                        .setContinueLoadingCheckIntervalBytes(1024 * 1024).createMediaSource(new MediaItem.Builder().setUri(uri).build());
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Back sends the task to the background instead of finishing, so playback continues. The
     * background view toggles the local control overlay.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            moveTaskToBack(true);
        } else if (v.getId() == R.id.iv_hdmi) {
            if (!clickHdmiBtn()) {
                Utils.showToast(mContext, R.string.hdmi_not_connect);

            }
        } else if (v.getId() == R.id.iv_equalizer) {
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_CHECK_TO_EQ"));
        } else if (v.getId() == R.id.void_view) {
            mVideoView.bgClick();
        }
    }

    @Override
    public boolean onKeyUp(int iKeyCode, KeyEvent event) {
        if (iKeyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        }

        return super.onKeyUp(iKeyCode, event);
    }

    /**
     * Reports a NONE play type for this media to the audio service and broadcasts empty data. Both
     * happen only when the audio service is bound.
     */
    private void sendDestroyVideo() {
        CurrentStateItem stateItem = new CurrentStateItem();
        stateItem.setPlayType(ControlConst.PLAY_TYPE.NONE.toString());

        if (audioPlaybackService != null) {
            try {
                audioPlaybackService.setMediaState(MEDIA, stateItem);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"));
        }
    }

    /**
     * Scans the system's running services for one whose class name matches exactly.
     */
    public boolean isServiceRunningCheck(Context ctx, String serviceName) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles the stored HDMI setting; isHdmi is the target value. Turning off is always allowed.
     * Turning on needs HDMI connected and the dual window service running. Example: icon
     * unselected and setting off gives a target of true, which succeeds only if both hold;
     * otherwise it returns false and the caller shows a toast.
     */
    private boolean clickHdmiBtn() {

        LogUtil.logD(TAG, " clickHdmiBtn");

        // checkHdmi refreshes mIsHdmiConnect from sysfs first, so the decision below uses the
        // current cable state.
        checkHdmi();

        boolean isHdmi = !Provider.getHdmiDB(mContext);

        if (mHdmiView.isSelected() || !isHdmi || mIsHdmiConnect && isServiceRunningCheck(TidalVideoPlayerActivity.this, "com.renmeren.rosedualservice.service.DualWindowService")) {
            Provider.setHdmiDB(mContext, isHdmi);
            mHdmiView.setSelected(isHdmi);
            setHdmiOnOff(isHdmi);
        } else {
            LogUtil.logD(TAG, " Not Ready Hdmi On");
            return false;
        }
        return true;
    }

    private void setDualViewPlayerMode(boolean bEnabled) {
    }

    /**
     * Switches the output. It first sends the suspend flag and cancels any pending local resume.
     * Turning on sends the current stream and position out and binds the dual service. Turning off
     * tells the dual window to stop, restores local playback and unbinds.
     */
    private void setHdmiOnOff(boolean isHdmi) {
        LogUtil.logD(TAG, "setHdmiOnOff : " + isHdmi);
        setDualViewPlayerMode(isHdmi);
        setDisplaySuspen(isHdmi);
        mHandler.removeMessages(MESSAGE_HDMI_OFF_PLAY);
        if (isHdmi) {
            sendToHdmi();
            initDualBinder();
        } else {
            sendToRoseTube();
            disconnectDualServiceBinder();
        }
        mVideoView.onProgressGone();
        setNextFocus(isHdmi);
    }

    /**
     * With local playback, D-pad down and left from the HDMI button lead to the background view.
     * With HDMI, those explicit targets are replaced with 0.
     */
    private void setNextFocus(boolean isHdmi){
        if(!isHdmi) {
            mHdmiView.setNextFocusDownId(R.id.void_view);
            mHdmiView.setNextFocusLeftId(R.id.void_view);
        } else {
            mHdmiView.setNextFocusDownId(0);
            mHdmiView.setNextFocusLeftId(0);
        }
    }

    public void disconnectDualServiceBinder() {
        // Unregisters the callback before unbinding so the dual service stops calling back. It
        // runs only when a connection was actually made.
        if (mDualBounded && connDual != null && mDualService != null) {
            try {
                mDualService.unregisterCallback(MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mContext.unbindService(connDual);
            connDual = null;
            mDualBounded = false;
        }
    }

    /**
     * Broadcasts the dual display suspend flag as suspendValue. onPause always sends false.
     */
    private void setDisplaySuspen(boolean value) {
        Intent mDisplayIntent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        mDisplayIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_DISPLAY_SUSPEND");
        mDisplayIntent.putExtra("suspendValue", value);
        TidalVideoPlayerActivity.this.mContext.sendBroadcast(mDisplayIntent);
    }


    /**
     * setHdmiShow pauses the local player and sends its state before the dual view is shown.
     */
    private void sendToHdmi() {
        LogUtil.logD(TAG, "sendToHdmi");
        setHdmiShow();

        mVideoDualView.onDualViewVisible(View.VISIBLE);
        mVideoDualView.updateDualInfo(mTrackInfo);

        mVideoView.setTitleVisible(View.GONE);
    }

    /**
     * Pauses the local player if present and broadcasts rose.audio.pause. The state loop stops by
     * itself on its next tick.
     */
    private void setPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        Utils.sendCommand(mContext, 161, 0);
        sendBroadcast(new Intent().setAction("rose.audio.pause"));
        LogUtil.logD(TAG, "RX_MUTE_ON15");
        LogUtil.logD(TAG, "currentPlayState setPause");
    }

    /**
     * Resumes the local player. The state loop and the rose.audio.pause.play broadcast both follow
     * 500 ms later.
     */
    private void setPlay() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        LogUtil.logD(TAG, "currentPlayState setPause");
        mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_UI, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent().setAction("rose.audio.pause.play"));
            }
        }, 500);
    }

    private void setHdmiShow() {
        // The cover id has its dashes turned into path separators. Example: a cover of "ab-cd"
        // gives ".../images/ab/cd/640x640.jpg". Without a cover, an empty image URL is sent.
        TidalItems tidalItem = mVideoView.getVideoData();
        String imgUrl = "";
        if (tidalItem != null) {
            if (tidalItem.getAlbum() != null && tidalItem.getAlbum().getCover() != null) {
                String cover = tidalItem.getAlbum().getCover();
                String img640 = cover.replace("-", "/");
                imgUrl = "https://resources.tidal.com/images/" + img640 + "/640x640.jpg";
            }
        }

        boolean isPlay = false;
        int curPos = 0;
        // If the dual side last reported playing, its position is used, so switching back and
        // forth keeps its progress. Otherwise the local player's position and play state are used.
        if (mDaulisPlaying) {
            isPlay = mDaulisPlaying;
            curPos = mDaulpos;
        }else if(player != null) {
            isPlay = player.getPlayWhenReady();
            curPos = (int) player.getCurrentPosition();
        }

        // The local player is paused before the data goes out, so only the external player
        // continues.
        setPause();


        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_ROSE_VIDEO_SEND_DATA");
        intent.putExtra("video_type_exo", true);
        intent.putExtra("video_uri", mUrl != null ? mUrl : "");
        intent.putExtra("video_current_pos", curPos);
        intent.putExtra("video_play_state", isPlay);
        intent.putExtra("video_image_url", imgUrl);
        intent.putExtra("video_title", tidalItem != null ? tidalItem.getTitle() : "");


        sendBroadcast(intent);
    }

    /**
     * Hands playback back to this screen. The local player seeks to the position the dual view
     * last showed, with null meaning 0; for example "183000" seeks to 183000 ms. Playback then
     * resumes after 500 ms if the dual side was playing, or stays paused otherwise.
     */
    private void sendToRoseTube() {
        LogUtil.logD(TAG, " sendToRoseTube");
        Intent mDualIntent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        mDualIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_WINDOW_SEND_HDMI_OFF");
        sendBroadcast(mDualIntent);

        mVideoDualView.onDualViewVisible(View.GONE);

        mVideoView.setTitleVisible(View.VISIBLE);

        CurrentStateItem currentStateItem = mVideoDualView.getCurrentState();
        if (player != null) {
            String str = currentStateItem.getCurPosition() == null ? "0" : currentStateItem.getCurPosition();
            int seekto = Integer.valueOf(str);
            player.seekTo(seekto);
        }

        if (currentStateItem.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_HDMI_OFF_PLAY, 500);
        } else {
            setPause();
            mVideoView.updatePlayPause(false);
        }
    }

    /**
     * Builds the state pushed to the audio service from the local view, marked with this play type
     * and HDMI off. Position, duration and buffer are cast to int milliseconds. Player fields,
     * favourite, track info and the item JSON are filled only when a player exists.
     */
    private CurrentStateItem getCurrentStateITem() {
        CurrentStateItem currentStateItem = mVideoView.getCurrentState();
        currentStateItem.setPlayType(MEDIA);
        currentStateItem.setHdmiOn(false);
        if (player != null) {
            currentStateItem.setPlaying(player.getPlayWhenReady());
            currentStateItem.setCurPosition(Integer.toString((int) player.getCurrentPosition()));
            currentStateItem.setDuration(Integer.toString((int) player.getDuration()));

            currentStateItem.setBuf((int) player.getBufferedPosition());
            currentStateItem.setFavorite(mVideoData.isFavoriteTrack());
            currentStateItem.setTrackInfo(mTrackInfo);
            currentStateItem.setSubAppCurrentData(new Gson().toJson(mVideoData));
            try {
                if (mTidalService != null) {
                    currentStateItem.setRepeatMode(mTidalService.getRepeat());
                    currentStateItem.setShuffleMode(mTidalService.getShuffle());
                    currentStateItem.setFavCnt(mTidalService.getFavCnt());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return currentStateItem;
    }

    /**
     * Order of steps: rewind and pause are queued on mHandler and run after this method returns,
     * the state loop is cancelled, an end-of-file broadcast goes out, and the queue service is
     * told the item completed. Nothing happens while that service is unbound.
     */
    private void setTrackEnd() {
        LogUtil.logD(TAG, "setTrackEnd");

        if (mTidalService != null) {
            try {
                mHandler.sendEmptyMessage(MESSAGE_SEEK_INIT);
                mHandler.removeMessages(MESSAGE_UPDATE_UI);
                sendBroadcast(new Intent().setAction("rose.audio.eof.completion"));
                mTidalService.onCompletion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a codec and format summary from the selected tracks. Example: video/avc at 1920x1080
     * with audio/mp4a-latm at 48000 Hz in 2 channels gives "AVC 1920x1080 / AAC 48kHz 2Ch". The
     * sample rate uses integer division, so 44100 shows as 44kHz. Missing parts are left out, and
     * with no tracks the result is an empty string.
     */
    private void checkTrackFormat() {
        if(player == null) {
            return;
        }
        String videoInfo = "";
        String unknown = "UNKNOWN";

        Format videoFormat = player.getVideoFormat();
        if (videoFormat != null) {
            String videoCodec = videoFormat.sampleMimeType != null ? videoFormat.sampleMimeType.replace("video/", "").toUpperCase() : unknown;
            int videoW = videoFormat.width != Format.NO_VALUE ? videoFormat.width : 0;
            int videoH = videoFormat.height != Format.NO_VALUE ? videoFormat.height : 0;
            if (videoW > 0 && videoH > 0) {
                videoInfo = String.format("%s %dx%d", videoCodec, videoW, videoH);
            } else {
                videoInfo = videoCodec;
            }
        }

        String audioInfo = "";
        Format audioFormat = player.getAudioFormat();
        if (audioFormat != null) {
            String audioCodec = audioFormat.sampleMimeType != null ? audioFormat.sampleMimeType.replace("audio/", "").toUpperCase() : unknown;
            if ("MP4A-LATM".equals(audioCodec)) {
                audioCodec = "AAC";
            }
            int audioSampleRate = audioFormat.sampleRate != Format.NO_VALUE ? audioFormat.sampleRate / 1000 : 0;
            int audioChannels = audioFormat.channelCount != Format.NO_VALUE ? audioFormat.channelCount : 0;

            StringBuilder audioInfoBuilder = new StringBuilder(audioCodec);
            if (audioSampleRate > 0) {
                audioInfoBuilder.append(" ").append(audioSampleRate).append("kHz");
            }
            if (audioChannels > 0) {
                audioInfoBuilder.append(" ").append(audioChannels).append("Ch");
            }
            audioInfo = audioInfoBuilder.toString();
        }

        String trackInfo = "";
        if (!videoInfo.isEmpty() && !audioInfo.isEmpty()) {
            trackInfo = videoInfo + " / " + audioInfo;
        } else if (!videoInfo.isEmpty()) {
            trackInfo = videoInfo;
        } else if (!audioInfo.isEmpty()) {
            trackInfo = audioInfo;
        }
        mTrackInfo = trackInfo;

        if(mVideoDualView != null) {
            mVideoDualView.updateDualInfo(mTrackInfo);
        }
    }

    /**
     * Branches on the stored user id. An empty id loads the user's own playlists into a dialog.
     * Otherwise the current item is wrapped as JSON with the TIDAL tag and passed to the shared
     * playlist-add screen.
     */
    private void checkPlaylistAdd() {

        String id = RoseWareSharedProvider.getUserId(mContext);
        if(id.isEmpty()) {
            onMusicAddToPlaylist();
        } else {
            ArrayList<RoseTrackItem> itemList = new ArrayList<>();
            RoseTrackItem item = new RoseTrackItem();
            item.setPLAY_TAG(ControlConst.PLAY_TYPE.TIDAL);
            item.setTrack(new Gson().toJson(mVideoData));
            itemList.add(item);

            UtilsKt.Companion.gotoPlayListAdd(mContext, itemList, ControlConst.PLAY_TYPE.TIDAL);
        }
    }

    /**
     * Requests the user's playlists with argument 0, then opens a dialog with the returned list,
     * the current item id and the total playlist count. A failed request does nothing.
     */
    private void onMusicAddToPlaylist() {
        PlayListAPI api = new PlayListAPI();
        api.getMyPlayList(mContext, 0, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalPlaylistResponse listResponse = (TidalPlaylistResponse) response.body();
                TidalModeItem mTidalMode = new TidalModeItem("playlists", null, listResponse, "");
                ArrayList<TidalPlayListItems> list = mTidalMode.getPlaylist().getData();
                AddPlayListDialog dialog = new AddPlayListDialog(mContext, new AddPlayListDialog.onFinshListener() {
                    @Override
                    public void onFinsh() {
                    }
                });

                int playlistSize = mTidalMode.getPlaylist().getTotalNumberOfItems();
                dialog.setArr(list, String.valueOf(mVideoData.getId()), playlistSize);
                dialog.show();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * An earlier binding is released before rebinding. On connect, the service is told this
     * player's play type and setMediaPlayService(false). A disconnect clears the reference, so
     * callers must check for null.
     */
    private void initAudioBinder() {
        if (mAudioBounded) {
            mContext.unbindService(connAudio);
            mAudioBounded = false;
        }
        Intent mIntent = new Intent();
        ComponentName name = new ComponentName("com.renmeren.multiscreen.mybox",
                "com.renmeren.audio.RoseAudioPlayService");
        mIntent.setComponent(name);

        connAudio = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                connAudio = null;
                mAudioBounded = false;
                audioPlaybackService = null;
            }

            @Override
            public void onServiceConnected(ComponentName arg0, IBinder service) {
                mAudioBounded = true;
                audioPlaybackService = IRoseAudioPlaybackService.Stub
                        .asInterface(service);
                try {
                    audioPlaybackService.setMedia(MEDIA);
                    audioPlaybackService.setMediaPlayService(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        bindService(mIntent, connAudio, Context.BIND_AUTO_CREATE);
    }

    /**
     * Connecting to the queue service loads the current item and repeat mode, then starts the
     * first stream request. This is where playback actually begins after onCreate.
     */
    private void initTidalBinder() {
        if (mTidalBounded) {
            mContext.unbindService(connTidal);
            mTidalBounded = false;
        }
        Intent mIntent = new Intent();
        ComponentName name = new ComponentName("com.renmeren.rosetidal",
                "com.renmeren.rosetidal.service.TidalMediaPlayService");
        mIntent.setComponent(name);

        connTidal = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mTidalBounded = false;
                mTidalService = null;
            }

            @Override
            public void onServiceConnected(ComponentName arg0,
                                           IBinder service) {
                mTidalBounded = true;
                mTidalService = ITidalMediaPlayService.Stub.asInterface(service);
                try {
                    mVideoData = mTidalService.getCurrentPlay();
                    mRepeat = mTidalService.getRepeat();
                    requestVideoPlay(false);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        mContext.bindService(mIntent, connTidal, Context.BIND_AUTO_CREATE);
    }

    /**
     * The dual callback is registered only after the connection completes, so state updates from
     * the second display start a moment after setHdmiOnOff(true).
     */
    private void initDualBinder() {
        if (mDualBounded) {
            mContext.unbindService(connDual);
            mDualBounded = false;
        }
        Intent mIntent = new Intent();
        ComponentName name = new ComponentName("com.renmeren.rosedualservice",
                "com.renmeren.rosedualservice.service.DualWindowService");
        mIntent.setComponent(name);

        connDual = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mDualService = null;
                mDualBounded = false;
            }

            @Override
            public void onServiceConnected(ComponentName arg0,
                                           IBinder service) {
                mDualBounded = true;
                mDualService = IDualVideoScreen.Stub.asInterface(service);
                try {
                    mDualService.registerCallback(MEDIA, dualCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        bindService(mIntent, connDual, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads the cable state from sysfs. mIsActiveHdmiBtn goes false at once on disconnect, but
     * becomes true only 1 s after a connect and only if a stream URL exists by then.
     */
    private void checkHdmi() {
        mIsHdmiConnect = isHdmiSwitchSet();
        LogUtil.logI(TAG, "checkHdmi   : mIsHdmiConnect : " + mIsHdmiConnect);
        if (mIsHdmiConnect) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mUrl != null) {
                        mIsActiveHdmiBtn = true;
                    }
                }
            }, 1000);
        } else {
            mIsActiveHdmiBtn = false;
        }
    }

    /**
     * Reads one integer from the first existing of two sysfs switch paths. A value above 0 means
     * connected, so "1" gives true and "0" gives false. Any read or parse error counts as
     * disconnected.
     */
    private boolean isHdmiSwitchSet() {
        File statePath = new File("/sys/devices/virtual/switch/hdmi/state");
        try {
            if (!statePath.exists()) {
                statePath = new File("/sys/class/switch/hdmi/state");
            }
            Scanner stateScan = new Scanner(statePath);
            int state = stateScan.nextInt();
            stateScan.close();
            return state > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        setDisplaySuspen(false);
        LogUtil.logD(TAG, "TidilVideoPlayer onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");

        mHandler.removeMessages(MESSAGE_UPDATE_UI);
        mHandlerPlay.removeCallbacks(mRunnableHdmiCheck);
        unregisterReceiver(mIntentReceiver);

        try {
            if (audioPlaybackService != null) {
                audioPlaybackService.clearMediaType(MEDIA);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            if (mDualService != null) {
                mDualService.unregisterCallback(MEDIA);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        if (player != null) {
            player.release();
            player = null;
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener);

        if (mAudioBounded) {
            unbindService(connAudio);
            mAudioBounded = false;
        }

        if (mTidalBounded) {
            unbindService(connTidal);
            mTidalBounded = false;
        }

        if (mDualBounded) {
            unbindService(connDual);
            mDualBounded = false;
        }
    }

    /**
     * Sends a suspend broadcast using the isSuspend key and then a close request, both with false.
     */
    private void sendDualClose() {
        Intent mDisplayIntent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        mDisplayIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_DISPLAY_SUSPEND");
        mDisplayIntent.putExtra("isSuspend", false);
        mContext.sendBroadcast(mDisplayIntent);

        Intent closeIntent = new Intent("com.renmeren.common.ACTION_ROSE_VIDEO");
        closeIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_DUAL_WINDOW_SEND_CLOSE");
        closeIntent.putExtra("BR_VALUE", false);
        sendBroadcast(closeIntent);
    }

    /**
     * A separate handler used only to debounce HDMI plug events, so cancelling it does not affect
     * mHandler's messages.
     */
    Handler mHandlerPlay = new Handler();
    /**
     * Enables the second display only when the stored setting and the live connection are both
     * true; any other combination switches output back to this screen.
     */
    Runnable mRunnableHdmiCheck = new Runnable() {
        @Override
        public void run() {
            if (Provider.getHdmiDB(mContext) && mIsHdmiConnect) {
                setHdmiOnOff(true);
            } else {
                setHdmiOnOff(false);
            }
        }
    };
}
