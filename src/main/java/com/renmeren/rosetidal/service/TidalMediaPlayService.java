/*
 * Runs Tidal playback for the device. It keeps the current track list and index. It turns each
 * track into a playable path: a music-cache file, a local cache file, or a stream URL requested
 * from the server. It hands that path to an external audio playback service bound over AIDL. A
 * separately bound queue service owns ordering, repeat and shuffle: it pushes items in through
 * queueCallback and is told about play start, completion, errors and next/prev requests.
 * Audio-service events come back through audioCallback and are filtered by sequence number.
 * Broadcast receivers and ServiceStub map remote-control intents and client calls onto the inner
 * RosePlayer. Both bindings are asynchronous, so most calls that find an interface null only start
 * a rebind and drop the request.
 */
package com.renmeren.rosetidal.service;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosequeue.IQueueCallback;
import com.renmeren.rosequeue.IQueueService;
import com.renmeren.rosequeue.provider.MusicCacheContentResolverHelper;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.ClickTimeCheckManager;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.RoseWareSharedProvider;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.LoginAPI;
import com.renmeren.rosetidal.network.RoseMemberCall;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.RemotePlayData;
import com.renmeren.rosetidal.network.data.RoseTrackItem;
import com.renmeren.rosetidal.network.data.TidalDeleteItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalLoginInfo;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalQueueData;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.TrackStreamResponse;
import com.renmeren.rosetidal.network.data.UserFavoritesIdsResponse;
import com.renmeren.rosetidal.network.data.rosemember.FavoriteContentDto;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingData;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRatingInfo;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckData;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecentCheckResponseData;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberRecntCheckItem;
import com.renmeren.rosetidal.network.data.rosemember.RoseMemberTrackItem;
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingData;
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingResponse;
import com.renmeren.rosetidal.ui.activity.CurrentPlayActivity;
import com.renmeren.rosetidal.ui.activity.TidalVideoPlayerActivity;
import com.renmeren.rosetidal.ui.view.ControlPlayView;
import com.renmeren.rosetidal.ui.view.PlayTitleView;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.renmeren.server.PlayTidalControl;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Started sticky and also bound by clients. onCreate builds mPlayer and its Handler before the
 * receivers are registered, so every receiver and callback can rely on mPlayer existing.
 */
public class TidalMediaPlayService extends Service {
    private String TAG = TidalMediaPlayService.class.getSimpleName();
    /**
     * Key under which this service registers with the audio and queue services, and the play type
     * named in every audio-service call. Callbacks carrying any other play type are ignored.
     */
    private final String TIDAL = "TIDAL";
    /**
     * Owns the item list and index. It is created once in onCreate and never replaced.
     */
    private RosePlayer mPlayer;
    /**
     * Created on the first bind and then reused, so every client talks to the same ServiceStub.
     */
    private IBinder mBinder;

    private Context mContext;

    private ServiceConnection connAudio;
    private ServiceConnection connQueue;


    private boolean mAudioBounded;

    private  int   mNotSupportCnt  = 0;
    /**
     * Retry counter shared by current-track and next-track URL requests. Each failure raises it
     * toward 3, and any successful request resets it to 0.
     */
    private  int   mFailCnt  = 0;
    private  int   mErrorCnt = 0;
    /**
     * Counts error and opening-error callbacks since the last successful start. onPlayStart resets
     * it, and trackEnd stops advancing the queue once it exceeds 10.
     */
    private  int   mOpenFailedCounter = 0;
    /**
     * Message codes handled by RosePlayer.mHandler. Posting them moves toasts, retries and
     * rebinding onto the handler's thread, and removeMessages lets a newer post replace a pending
     * one of the same code.
     */
    private final int   DOLBY_NOT_SUPPORT = 1;
    private final int   FAIL_RELOAD = 2;
    private final int   TOAST_SHOW = 3;
    private final int   NOT_SUPPORT = 4;
    private final int   NEXT_FAIL_RELOAD = 5;
    private final int   NEXT_URL = 6;
    private final int   SONY_360RA_NOT_SUPPORT = 7;
    private final int   QUEUE_REBINDER = 8;
    private final int   INIT_DATA = 9;
    private final int   CLOCK_UNLOCK = 12;

    /**
     * Next-request types sent to the queue service. NEXT_TYPE_ERROR has the same value as
     * QUEUE_MSG_PLAY_ERROR and is also passed through onQueueError as an error code.
     */
    public static final int NEXT_TYPE_MANUAL = 0;
    public static final int NEXT_TYPE_ERROR = 1;
    /**
     * Upper bound on RosePlayer.mArr. setAddLast drops the oldest entry once this many items are
     * held.
     */
    private final int LIST_MAX_SIZE = 1000;
    /**
     * True while the current track plays from the music cache. getImageUrl turns it into the cache
     * flag of the published state.
     */
    private boolean mIsMusicCache;
    /**
     * Set when the preloaded next track came from the music cache. setQueueGapLessSource moves it
     * into mIsMusicCache when the audio switches over without a gap.
     */
    private boolean mIsNextMusicCache;
    /**
     * Cache facts for the current track: the cache-play setting, whether the cache folder and the
     * .cash file exist, and whether that file is complete. setDataSource refreshes them for every
     * audio track, and getImageUrl and getNextUrl read them afterwards.
     */
    private boolean mIsCompleteFile;
    private boolean mIsUseCachePlay;
    private boolean mIsStorageExists;
    private String  mCurCacheUrl;
    private boolean mCurCacheUrlExists;
    private DownloadManager mDownloadMgr;


    /**
     * Error codes forwarded to the queue service through onQueueError.
     */
    private final int QUEUE_MSG_NON = 0;
    private final int QUEUE_MSG_PLAY_ERROR = 1;
    private final int QUEUE_MSG_NETWORK_ERROR = 2;
    private final int QUEUE_MSG_LOGIN_ERROR = 3;



    /**
     * Intent extra keys shared with the activities that start playback or listen for track
     * changes.
     */
    public static String TIDAL_PLAYING_POSITION = "current_play_position";

    private AudioManager mAudioManager;

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;

    public static String TIDAL_PLAYING_ITEM = "current_play_item";

    public static String TIDAL_IS_LOGOUT = "com.renmeren.rosetidal.tidal.is_logout";

    public static final int SHUFFLE_NONE = 0;
    public static final int SHUFFLE_NORMAL = 1;

    private int mShuffleMode = SHUFFLE_NONE;
    private int mRepeatMode = REPEAT_ALL;
    private int mFavCnt = 0;

    /**
     * Wall-clock time of the last pause. It is reset to 0 when a track starts or completes, and 0
     * also counts as expired, so resuming without a recorded pause reopens the source.
     */
    private long mPauseTimeCheck = 0;
    /**
     * Ten minutes in milliseconds. A resume after a longer pause reopens the track at its position
     * instead of resuming the old stream.
     */
    private final int PAUSE_TIME_CHECK = 1000 * 60 * 10;

    // queue
    public IQueueService mQueueService;
    private boolean mQueueBounded;


    public final static String REMOTE_PLAY_SHUFFLE = "com.renmeren.play.shuffle";
    public final static String REMOTE_PLAY_REPEAT = "com.renmeren.play.repeat";
    public final static String REMOTE_PLAY_SET_SHUFFLE = "com.renmeren.play.set.shuffle";


    /**
     * Folder searched for music-cache files. A file is named from the play type, an underscore and
     * the cache entry's source path.
     */
    String MUSIC_CACHE_ROOT = "nvme/MusicCache";

    /**
     * Throttle for setTrackFav, built with 1000. When checkTime returns true the toggle is
     * ignored.
     */
    private ClickTimeCheckManager mClickTimeCheck = new ClickTimeCheckManager(1000);

    /**
     * Latest audio-service item for this play type. Its sequence number filters stale callbacks,
     * and its buffer and UI state go into the state snapshot. It starts as an empty item so reads
     * before the first callback do not fail.
     */
    private RoseAudioItem mCurrentPlayAudio = new RoseAudioItem();

    /**
     * Registered with the queue service under TIDAL when the binding connects. The queue decides
     * what plays and pushes items into these methods as JSON strings.
     */
    IQueueCallback.Stub queueCallback = new IQueueCallback.Stub() {

        @Override
        public void onQueueCompletion(String playType) throws RemoteException {

        }

        // Starts a fresh single-item playback. Network, login and unlock checks run on the calling
        // thread and report to the queue or show a toast. The switch itself is queued on
        // QueueTaskManager, so successive starts run one after another in arrival order.
        @Override
        public void setQueueSingleSource(String json) throws RemoteException {
            if (json != null && json.length() > 0) {
                final TidalItems item = (new Gson()).fromJson(json, TidalItems.class);
                if (!Utils.isNetworkState(mContext)) {
                    onQueueError(QUEUE_MSG_NETWORK_ERROR);
                    return;
                }

                if (!Utils.isTidalLogin(mContext)) {
                    onQueueError(QUEUE_MSG_LOGIN_ERROR);
                    return;
                }

                // While the unlock check is true, only a toast is posted and the item is not
                // played.
                if (Utils.getUnlockCheck()) {
                    mPlayer.mHandler.removeMessages(CLOCK_UNLOCK);
                    mPlayer.mHandler.sendEmptyMessageDelayed(CLOCK_UNLOCK, 0);
                    return;
                }

                QueueTaskManager.getInstance().put(new Runnable() {
                    @Override
                    public void run() {
                        // The order matters: stop the current audio, empty the list, add the item
                        // (which sets the index to 0), then open it from position 0.
                        mPlayer.release();
                        mPlayer.setClear();
                        mPlayer.setAddLast(item);
                        mPlayer.setDataSource(0);


                        // startPlayActivity is called only when neither the current-play screen
                        // nor the queue screen is in front.
                        if (!Utils.getRunActivityClassName(mContext).
                                equals(CurrentPlayActivity.class.getCanonicalName())
                                && !Utils.getRunActivityClassName(mContext).
                                equals("com.renmeren.rosequeue.ui.activity.QueueActivity"))
                            startPlayActivity(item);
                    }
                });
            }
        }

        // Called after the audio service has moved to the preloaded next URL. The list is swapped
        // to that item without opening a source, because the audio is already playing it.
        @Override
        public void setQueueGapLessSource(String playType, String json) throws RemoteException {
            if (json != null && json.length() > 0) {
                final TidalItems item = (new Gson()).fromJson(json, TidalItems.class);
                // Carries over the quality returned when getNextUrl requested this track's stream.
                if (mPlayer.getNextSoundQuality() != null)
                    item.setAudioQuality(mPlayer.getNextSoundQuality());
                mPlayer.setClear();
                mPlayer.setAddLast(item);
                // The preloaded track's music-cache flag becomes the current one, and the next
                // flag is cleared for the following preload.
                mIsMusicCache = mIsNextMusicCache;
                mIsNextMusicCache = false;
                // If the previous playback was another play type, this re-registers the audio
                // callback without requesting focus and claims the audio service's media slot for
                // TIDAL. A missing service only starts a bind.
                if (!playType.equals(TIDAL)) {
                    mPlayer.audioRequestGain(false);
                    if (audioPlaybackService != null)
                        audioPlaybackService.setMedia(TIDAL);
                    else
                        initAudioBinder();
                }

            }

        }

        // Restores the queue's current item without playing it. The list is reset, the state
        // snapshot is pushed, and the audio callback is registered so later events reach this
        // service. Other play types are ignored.
        @Override
        public void setQueueTrackInit(String playType, String json) throws RemoteException {
            if (json != null && json.length() > 0 && playType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                TidalItems item = (new Gson()).fromJson(json, TidalItems.class);
                mPlayer.setClear();
                mPlayer.setAddLast(item);
                mPlayer.refreshNow();

                if (audioPlaybackService != null) {
                    try {
                        LogUtil.logD(TAG, "TIDAL mediaPlay audioRequestGain");
                        audioPlaybackService.registerCallback(audioCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else
                    initAudioBinder();

            }
        }

        // Preloads the next track into the audio service. isReplace chooses replacing an already
        // queued next URL over appending one.
        @Override
        public void setNextAddSource(String json, boolean isReplace) throws RemoteException {
            final TidalItems item = (new Gson()).fromJson(json, TidalItems.class);
            mPlayer.getNextUrl(item, isReplace);
        }

        @Override
        public void setNextSourceRemove() throws RemoteException {
            mPlayer.removeNextUrl();
        }

        // Builds recommendations for the given item on a background task and hands them to the
        // queue when done. Only the TIDAL play type is handled.
        @Override
        public void setRecommandSource(String playType, String json) throws RemoteException {
            if (playType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                final TidalItems item = (new Gson()).fromJson(json, TidalItems.class);
                if (item != null) {
                    Log.d(TAG, "TIDAL getRecommandData start");
                    GetTidalAsyncTask task = new GetTidalAsyncTask();
                    task.mItem = item;
                    task.execute();
                }
            }
        }
    };

    /**
     * Collects the top tracks and videos of every artist of mItem, keeps a random 20, and sends
     * them to the queue service as a data file. A failed request for one artist is logged and the
     * loop goes on to the next artist.
     */
    private class GetTidalAsyncTask extends AsyncTask<Void, Void, ArrayList<TidalItems>> {
        private TidalItems mItem;

        @Override
        protected ArrayList<TidalItems> doInBackground(Void... voids) {
            ArrayList<TidalItems> items = new ArrayList<>();
            ArrayList<TidalItems> random = new ArrayList<>();
            if (mItem != null) {
                HashMap<String, String> params   = new HashMap<>();
                params.put("countryCode", SharedPrefManager.getUserCountryCode(mContext));
                params.put("limit", "50");
                API.Client service = ServiceGenerator.createService(API.Client.class);
                HashMap<String, String> header = SharedPrefManager.getHeader(mContext);
                ArrayList<Artist> artists = new ArrayList<>();

                // Uses the artists list when it is non-empty, and the lone artist field otherwise.
                // With no artist at all, the result is an empty list.
                if (mItem.getArtists() != null && mItem.getArtists().size() > 0) {
                    artists = mItem.getArtists();
                } else if (mItem.getArtist() != null) {
                    artists.add(mItem.getArtist());
                }

                if (artists.size() > 0) {
                    for (int i = 0; i < artists.size(); i++) {

                        try {
                            // execute() blocks, which is allowed because doInBackground runs off
                            // the main thread. Every request carries the country code and a limit
                            // of 50.
                            TrackResponse trackResponse = service.requestGetArtistTopTrack(header, String.valueOf(artists.get(i).getId()), params).execute().body();
                            if (trackResponse != null && trackResponse.getData() != null)
                                items.addAll(trackResponse.getData());

                            TidalVideoResponse videoResponse = service.requestGetMoreVideoAlbum(header, String.valueOf(artists.get(i).getId()), params).execute().body();
                            if (videoResponse != null && videoResponse.getData() != null) {
                                for (TidalVideoItems it : videoResponse.getData()) {
                                    // Videos are wrapped as TidalItems, so tracks and videos share
                                    // one list.
                                    items.add(new TidalItems(it));
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (items.size() != 0) {
                    // Example: two artists with 50 tracks and 10 videos each give 120 items. After
                    // shuffling, the first 20 are kept, so the result is a random sample across
                    // both artists.
                    Collections.shuffle(items);

                    if (items.size() > 20)
                        random.addAll(items.subList(0, 20));
                    else
                        random.addAll(items);
                }
            }

            return random;
        }

        @Override
        protected void onPostExecute(ArrayList<TidalItems> items) {
            super.onPostExecute(items);

            try {
                Log.d(TAG, "TIDAL VIDEO getRecommandData end");
                ArrayList<RoseTrackItem> arr = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {
                    arr.add(new RoseTrackItem(ControlConst.PLAY_TYPE.TIDAL, (new Gson()).toJson(items.get(i))));
                }

                String path = UtilsKt.Companion.setDataFile(arr);

                // A null path means the file was not written, and nothing is sent.
                if (path != null)
                    mQueueService.setRecommand(ControlConst.PLAY_TYPE.TIDAL.toString(), path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The queue service owns the shuffle mode. When the queue is unbound or the call fails, this
     * returns 0, and the unbound case also starts a rebind.
     */
    public int getShuffleMode() {
        int tempMode = 0;
        try {
            if (mQueueService != null) {
                tempMode = mQueueService.getShuffle();
            } else
                initQueueBinder();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return tempMode;
    }


    /**
     * Returns the audio service's media state, or null after starting a rebind when the service is
     * unbound.
     */
    public CurrentStateItem getCurrentStateItem() {
        if (audioPlaybackService != null) {
            try {
                return audioPlaybackService.getMediaState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            initAudioBinder();
        }

        return null;
    }


    /**
     * Passes -1 instead of an explicit mode (compare setRepeatMode), then pushes a fresh state
     * snapshot so displays pick up the change.
     */
    public void cycleRepeat() {
        try {
            if (mQueueService != null) {
                mQueueService.setRepeat(ControlConst.PLAY_TYPE.TIDAL.toString(), -1);
            } else
                initQueueBinder();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mPlayer.refreshNow();
    }

    /**
     * Same pattern as cycleRepeat, for shuffle: -1 instead of an explicit mode, followed by a
     * state refresh.
     */
    public void toggleShuffle() {

        try {
            if (mQueueService != null) {
                mQueueService.setShuffle(ControlConst.PLAY_TYPE.TIDAL.toString(), -1);
            } else
                initQueueBinder();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mPlayer.refreshNow();

    }

    /**
     * Reads the repeat mode from the queue service. It returns 0 when the queue is unbound or the
     * call fails.
     */
    public int getRepeatMode() {
        int tempMode = 0;
        try {
            if (mQueueService != null) {
                tempMode = mQueueService.getRepeat();
            } else
                initQueueBinder();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return tempMode;
    }

    /**
     * Sets an explicit shuffle mode. Unlike toggleShuffle, it does not refresh the published
     * state.
     */
    public void setShuffleMode(int mode) {

        try {
            if (mQueueService != null) {
                mQueueService.setShuffle(ControlConst.PLAY_TYPE.TIDAL.toString(), mode);
            } else
                initQueueBinder();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setRepeatMode(int mode) {
        try {
            if (mQueueService != null) {
                mQueueService.setRepeat(ControlConst.PLAY_TYPE.TIDAL.toString(), mode);
            } else
                initQueueBinder();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every bind returns the same ServiceStub instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            LogUtil.logD(TAG, TAG + " onBind");
            mBinder = new ServiceStub();
        }
        return mBinder;
    }

    /**
     * Returns null until the first bind has happened.
     */
    public IBinder getBinder() {
        return mBinder;
    }

    /**
     * mContext and mPlayer must exist before the views receive this service and before receivers
     * that use them are registered. Binding, address lookup and cache cleanup are deferred to the
     * INIT_DATA handler message.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logD(TAG, "onCreate");
        Log.d("tracer1", "tracer Tidal Service onCreate");
        mContext = this;
        mPlayer = new RosePlayer();

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mQueueControl = new PlayTidalControl(this);

        // Gives these views a static reference to this service, so they can call it directly.
        PlayTitleView.setService(this);
        ControlPlayView.setService(this);
        TidalThumbnailView.setService(this);

        registerReceiver();

        registScan();
        Notification();
        // Announces the start to listeners. onStartCommand sends the same broadcast on every
        // start.
        mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.TIDAL_SERVICE_RESTART"));
        // INIT_DATA binds the audio and queue services, resolves the server address and starts a
        // cache-file check in delete mode.
        mPlayer.mHandler.sendEmptyMessageAtTime(INIT_DATA, 1000);
    }

    /**
     * Posts a notification with the fixed id 1235. Calling this again replaces that notification
     * instead of adding another one.
     */
    public void Notification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("tidal")
                .setSmallIcon(R.drawable.ico_home)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1235,builder.build());
    }

    public PlayTidalControl mQueueControl;


    /**
     * With the automatic address setting on, a network lookup resolves the server address.
     * Otherwise Utils applies the stored setting.
     */
    private void checkTidalIp() {
        if (SharedPrefManager.getTidalIpAutomatic(mContext)) {
            TidalCall tidalCall = new TidalCall();
            tidalCall.getTidalIp(mContext);
        } else
            Utils.setTidalIp(mContext);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start repeats
     * the restart broadcast.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("tracer1", "tracer Tidal Service onStartCommand");
        LogUtil.logD(TAG, "onStartCommand");
        mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.TIDAL_SERVICE_RESTART"));
        return START_STICKY;
    }

    /**
     * Undoes the setup: the audio callback is removed, both services are unbound with their
     * connections cleared, and both receivers are unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestory");
        if (audioPlaybackService != null) {
            try {
                audioPlaybackService.removeCallback(TIDAL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (connAudio != null) {
            unbindService(connAudio);
            connAudio = null;
            mAudioBounded = false;
        }

        if (connQueue != null) {
            unbindService(connQueue);
            connQueue = null;
            mQueueBounded = false;
        }

        unregisterReceiver(mIntentReceiver);
        unregisterReceiver(mScanListener);
    }


    /**
     * Interface to the external audio playback service, where decoding and output happen, keyed by
     * TIDAL. It is null until connected and after a disconnect.
     */
    private IRoseAudioPlaybackService audioPlaybackService;

    /**
     * Rebinds to the external audio service. Any previous connection is unbound first, so at most
     * one binding is held. The interface arrives later in onServiceConnected, so the caller that
     * triggered the rebind cannot use it right away.
     */
    private void initAudioBinder() {
        if (connAudio != null) {
            mContext.unbindService(connAudio);
            mAudioBounded = false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService"));

        connAudio = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                audioPlaybackService = null;
                mAudioBounded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service);
                mAudioBounded = true;
            }
        };

        bindService(intent, connAudio, BIND_AUTO_CREATE);
    }

    /**
     * Same pattern as initAudioBinder for the queue service. On connect, queueCallback is
     * registered under TIDAL, which is how the queue reaches this service.
     */
    private void initQueueBinder() {
        if (connQueue != null) {
            mContext.unbindService(connQueue);
            mQueueBounded = false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService"));
        connQueue = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mQueueService = null;
                mQueueBounded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mQueueBounded = true;
                mQueueService = IQueueService.Stub.asInterface(service);

                try {
                    mQueueService.registerCallback(queueCallback, TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        mContext.bindService(intent, connQueue, BIND_AUTO_CREATE);
    }

    /**
     * Forwards an error code to the queue service. If the queue is unbound, only a rebind starts
     * and the code is not delivered.
     */
    private void onQueueError(int codeState) {
        try {
            if (mQueueService != null) {
                mQueueService.onError(TIDAL, codeState);
            } else {
                initQueueBinder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private void checkQueueCal(int type, int size) {
        if (size > LIST_MAX_SIZE) {
            mPlayer.mHandler.removeMessages(TOAST_SHOW);
            mPlayer.mHandler.sendEmptyMessageDelayed(TOAST_SHOW, 100);
            int deleteCnt = size - LIST_MAX_SIZE;
            ArrayList<TidalItems> arr = new ArrayList<>();
            arr.addAll(mPlayer.getArr());
            Iterator<TidalItems> iterator = arr.iterator();
            int erasePos = 0;
            TidalItems currentItem = mPlayer.getArr().get(mPlayer.getPosition());
            while (iterator.hasNext() && deleteCnt > 0) {
                TidalItems item = iterator.next();
                // type 15 may also remove the current item
                if (type != 15 && currentItem == item) {
                    continue;
                }


                mPlayer.getArr().remove(item);

                erasePos = mPlayer.getPosition() - 1;
                if (erasePos < 0)
                    erasePos = 0;

                mPlayer.setPosition(erasePos);

                deleteCnt--;
            }
        }

    }

    /**
     * Routes remote-control, login, cache, queue and playlist intents to mIntentReceiver. An
     * action registered here has an effect only if mIntentReceiver has a case for it.
     */
    private void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.renmeren.rosetidal.tidal.get");
        iFilter.addAction("com.renmeren.rosetidal.tidal.item.play");
        iFilter.addAction("com.renmeren.rosetidal.tidal.item.queue_play");
        iFilter.addAction("com.renmeren.play.togglepause");
        iFilter.addAction("com.renmeren.remote.play.seekto");
        iFilter.addAction("com.renmeren.remote.play.prev");
        iFilter.addAction("com.renmeren.remote.play.next");
        iFilter.addAction("com.renmeren.remote.tidalPlay");
        iFilter.addAction("com.renmeren.play.fav.togglepause");
        iFilter.addAction(REMOTE_PLAY_REPEAT);
        iFilter.addAction(REMOTE_PLAY_SHUFFLE);
        iFilter.addAction(REMOTE_PLAY_SET_SHUFFLE);
        iFilter.addAction("tidalPlay_play_update");
        iFilter.addAction("tidalPlay_favorit_state_info");

        iFilter.addAction("com.renmeren.rosetidal.track_account_state_change");
        iFilter.addAction("com.renmeren.common.ACTION_RENMEREN_TIDAL_LOG");
        iFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        iFilter.addAction("com.renmeren.common.QUEUE_SERVICE_REBIND");
        iFilter.addAction("com.renmeren.common.QUEUE_SERVICE_REBIND.TIDAL");
        iFilter.addAction("com.renmeren.common.ACTION_QUEUE_EMPTY");
        iFilter.addAction("com.renmeren.common.ACTION_APP_DATA_DELETE_CHECK");
        iFilter.addAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET");
        iFilter.addAction("com.renmeren.rosetidal.play");

        registerReceiver(mIntentReceiver, iFilter);
    }

    /**
     * Media mount events carry a file: data URI, so the filter must declare that scheme or the
     * events are not delivered.
     */
    public void registScan() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addDataScheme("file");
        this.registerReceiver(mScanListener, iFilter);
    }

    private BroadcastReceiver mScanListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;

            // Every mount or unmount first announces that cache storage changed, before the
            // action-specific handling.
            sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_TIDAL_CACHE_STORAGE_UPDATE"));
            switch (action) {

                case Intent.ACTION_MEDIA_MOUNTED:
                    // A newly mounted volume triggers a cache-file check in delete mode on the
                    // configured cache path.
                    startService(CacheFileCheckService.getCacheFileCheckService(mContext, SharedPrefManager.getCachePath(mContext),
                            CacheFileCheckService.CACHE_FILE_DELETE, false));
                    break;
                case Intent.ACTION_MEDIA_UNMOUNTED:
                case Intent.ACTION_MEDIA_EJECT:
                    if (mCurCacheUrl != null && isPlaying()) {
                        // Takes the text after the last slash of the event's data URI as the
                        // volume name; a URI ending in /ABCD gives ABCD. If the current cache path
                        // contains that name while playing, the track lives on the removed volume,
                        // so playback moves to the next item and a toast explains why.
                        String mountPoint = intent.getDataString().substring(intent.getDataString().lastIndexOf("/") + 1, intent.getDataString().length());
                        if (mCurCacheUrl.contains(mountPoint)) {
                            if (mPlayer != null)
                                mPlayer.next(QUEUE_MSG_PLAY_ERROR);
                            Utils.showToast(mContext, getString(R.string.usb_eject_popup));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the audio service whether TIDAL is playing. It returns false, and starts a rebind, when
     * the service is unbound.
     */
    private boolean isPlaying() {
        boolean tempPlaying = false;
        if (audioPlaybackService != null) {
            try {
                tempPlaying = audioPlaybackService.isPlaying(TIDAL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else
            initAudioBinder();

        return tempPlaying;
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {

                case "tidalPlay_play_update":
                    String playType = intent.getStringExtra("playtype");

                    // For play types other than TIDAL and TIDAL_VIDEO, startPlayActivity is called
                    // with the current item.
                    if (mPlayer != null && (!playType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())
                            && !playType.equals(ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString()))) {
                        startPlayActivity(mPlayer.getCurrentItem());
                    }
                    break;


                case "com.renmeren.rosetidal.tidal.item.play":

                    // Appends the item without clearing the list. setAddLast moves the index to
                    // the new item, which then opens from position 0.
                    final TidalItems item = intent.getParcelableExtra(TIDAL_PLAYING_ITEM);

                    if (item != null) {
                        mPlayer.release();
                        mPlayer.setAddLast(item);
                        mPlayer.setDataSource(0);
                    }
                    break;
                case "com.renmeren.rosetidal.tidal.item.queue_play":
                    final int position = intent.getIntExtra(TIDAL_PLAYING_POSITION, 0);
                    final TidalItems list = intent.getParcelableExtra(TIDAL_PLAYING_ITEM);
                    boolean remotePlay = intent.getBooleanExtra("remote_play", false);

                    List<TidalItems> arr = mPlayer.getArr();
                    if (arr != null) {
                        // Switches only when the index is in range and the item there has the same
                        // id as the one sent, so a request built for a different list is ignored.
                        // Like other starts, the switch runs on QueueTaskManager.
                        if (arr.size() > position && list != null) {

                            TidalItems tempItem = arr.get(position);

                            if (tempItem != null && tempItem.getId() == list.getId()) {
                                QueueTaskManager.getInstance().put(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPlayer.release();
                                        mPlayer.setPosition(position);
                                        mPlayer.setDataSource(0);
                                    }
                                });

                            }
                        }
                    }

                    // A remote request calls startPlayActivity even when the id check above did
                    // not match.
                    if (remotePlay)
                        startPlayActivity(list);

                    break;

                case "com.renmeren.play.togglepause":
                    CurrentStateItem playAcce = intent.getParcelableExtra("com.renmeren.play.state.remote.get");

                    // Acts only when the sender's state names TIDAL. A playing track is paused;
                    // anything else goes through pause_play, which reopens a track that ended or
                    // closed.
                    if (mPlayer != null && playAcce != null && playAcce.getPlayType().equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                        try {
                            if (audioPlaybackService != null) {
                                if (audioPlaybackService.isPlaying(TIDAL))
                                    mPlayer.pause();
                                else
                                    mPlayer.pause_play();
                            } else
                                initAudioBinder();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "com.renmeren.play.fav.togglepause":
                    String tempPlayType = intent.getExtras().getString("play_type");
                    if (tempPlayType != null && (tempPlayType.equals(ControlConst.PLAY_TYPE.TIDAL.toString()) ||
                            tempPlayType.equals(ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString()))) {
                        setTrackFav();
                    }
                    break;
                case "com.renmeren.play.shuffle":
                    String type = intent.getExtras().getString("play_type");

                    if (type != null && type.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                        toggleShuffle();
                    }
                    break;
                case "com.renmeren.play.set.shuffle":
                    int setShuffle = intent.getIntExtra("shuffle", -1);
                    String shuffleType = intent.getStringExtra("playType");

                    // Changes shuffle only for a real mode (-1 is the default for a missing extra)
                    // that differs from the queue's current one.
                    if (shuffleType != null && shuffleType.equals(ControlConst.PLAY_TYPE.TIDAL.toString()) && setShuffle != -1 && setShuffle != getShuffleMode())
                        setShuffleMode(setShuffle);
                    break;
                case "com.renmeren.play.repeat":
                    String repeatType = intent.getExtras().getString("play_type");

                    if (repeatType != null && repeatType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                        cycleRepeat();
                    }
                    break;
                case "com.renmeren.remote.play.next":
                    String nextPlayType = intent.getExtras().getString("play_type");

                    if (nextPlayType != null && nextPlayType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                        mPlayer.next(NEXT_TYPE_MANUAL);
                    }
                    break;
                case "com.renmeren.remote.play.prev":
                    String prevPlayType = intent.getExtras().getString("play_type");

                    if (prevPlayType != null && prevPlayType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                        mPlayer.prev();
                    }
                    break;
                case "com.renmeren.remote.play.seekto":
                    String getSeekType = intent.getExtras().getString("play_type");
                    if (getSeekType != null && getSeekType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {

                        // The extra is divided by 1000 before seekTo, with integer division: 93500
                        // becomes 93. A missing extra seeks to 0.
                        int position1 = intent.getExtras().getInt("seekToPosition", 0);
                        if (mPlayer != null) {
                            mPlayer.seekTo(position1 / 1000);
                        }
                    }

                    break;

                case "tidalPlay_favorit_state_info":
                    // Reloads the stored favorite ids. On success, listeners are told to redraw
                    // favorite state; failures are ignored.
                    FavoritesAPI api = new FavoritesAPI();
                    api.getFavoritesIds(context, new FavoritesAPI.onCallNetworkListener() {
                        @Override
                        public void onSuccess(Response response) {
                            mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.group.favorite_state_change"));
                        }

                        @Override
                        public void onFail() {
                        }
                    });

                    break;
                case "com.renmeren.remote.tidalPlay":

                    String remotePlayJson = intent.getStringExtra("tidalPlay_remote");
                    // The item at the payload's current position is re-broadcast as an item.play
                    // intent, which this same receiver handles to start playback.
                    RemotePlayData remotePlayData = (new Gson()).fromJson(remotePlayJson, RemotePlayData.class);
                    if (remotePlayData != null) {
                        TidalItems item1 = remotePlayData.getTidalModeItem().getTrack().
                                getData().get(remotePlayData.getCurrentPosition());
                        Intent tempIntent = new Intent();
                        tempIntent.setAction("com.renmeren.rosetidal.tidal.item.play");
                        tempIntent.putExtra(TIDAL_PLAYING_ITEM, item1);
                        context.sendBroadcast(tempIntent);
                        // If the current-play screen is in front, it gets the new track directly.
                        // Otherwise startPlayActivity is called.
                        if (Utils.getRunActivityClassName(context).
                                equals(CurrentPlayActivity.class.getCanonicalName())) {
                            sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.track_state_change").
                                    putExtra(TIDAL_PLAYING_ITEM, remotePlayData.getTidalModeItem().getTrack().
                                            getData().get(remotePlayData.getCurrentPosition())));
                        } else
                            startPlayActivity(item1);
                    }

                    break;

                case "com.renmeren.rosetidal.track_account_state_change":
                    boolean isLogOut = intent.getBooleanExtra(TIDAL_IS_LOGOUT, false);
                    // On logout, the published state is set to NONE before stopping and clearing,
                    // so other components stop showing this track.
                    if (isLogOut) {
                        CurrentStateItem item2 = new CurrentStateItem();
                        item2.setPlayType(ControlConst.PLAY_TYPE.NONE.toString());
                        mPlayer.setMediaState(item2);
                        mPlayer.release();
                        mPlayer.setClear();
                    }
                    break;

                case "com.renmeren.common.ACTION_RENMEREN_TIDAL_LOG":
                    // Switches LogUtil's debug logging at runtime. A missing extra turns it off.
                    LogUtil.isLog = intent.getBooleanExtra("Value", false);
                    break;

                case "com.renmeren.common.QUEUE_SERVICE_REBIND":
                case "com.renmeren.common.QUEUE_SERVICE_REBIND.TIDAL":
                    // An uptime of 0 is already past, so the rebind runs on the handler's next
                    // turn. Removing pending messages first collapses repeated requests into one.
                    mPlayer.mHandler.removeMessages(QUEUE_REBINDER);
                    mPlayer.mHandler.sendEmptyMessageAtTime(QUEUE_REBINDER, 0);
                    break;

                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // Download completion is only logged here.
                    final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    LogUtil.logD(TAG, "DownloadManager : COMPLETE id = " + downloadId);

                    break;

                case "com.renmeren.common.ACTION_QUEUE_EMPTY":

                    try {
                        // The audio service is stopped and cleared only when TIDAL currently owns
                        // it, which leaves other sources untouched.
                        if (mPlayer != null && audioPlaybackService != null &&
                                audioPlaybackService.currentAudioPlay().equals(TIDAL)) {
                            mPlayer.release();
                            if (audioPlaybackService != null)
                                audioPlaybackService.clearMedia();
                            else
                                initAudioBinder();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    break;

                case "com.renmeren.common.ACTION_APP_DATA_DELETE_CHECK":
                    String dataDeleteCheck = intent.getStringExtra("Value");

                    // Acts only when the request names this package. With a cache path, the cache
                    // service starts in data-clear mode. Without one, the delete confirmation is
                    // broadcast at once.
                    if (dataDeleteCheck != null && dataDeleteCheck.equals(getPackageName())) {
                        String path = SharedPrefManager.getCachePath(mContext);
                        if (path != null && path.length() > 0) {
                            mContext.startService(CacheFileCheckService.getCacheFileCheckService(mContext, path,
                                    CacheFileCheckService.DATA_CLEAR, false));
                        } else {
                            mContext.sendBroadcast((new Intent()).setAction("com.renmeren.common.ACTION_APP_DATA_DELETE").putExtra("Value", dataDeleteCheck));
                        }
                    }

                    break;

                case "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET": {
                    String modeType = intent.getStringExtra("type");
                    String id = intent.getStringExtra("id");

                    if (modeType != null && id != null && modeType.equals("TIDAL")) {
                        (new TidalCall()).getTidalPlayListInfo(mContext, id, new TidalCall.onCallNetworkListener() {
                            @Override
                            public void onSuccess(Response response) {
                                TidalPlayListItems playListItems = (TidalPlayListItems) response.body();

                                if (playListItems != null && playListItems.getLastUpdated() != null) {
                                    // Reports tracks plus videos as the count; 40 tracks and 2
                                    // videos give 42. A missing lastUpdated value is reported as a
                                    // failure.
                                    int trackCnt = playListItems.getNumberOfTracks() + playListItems.getNumberOfVideos();
                                    mContext.sendBroadcast((new Intent()).setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE").
                                            putExtra("Value", playListItems.getLastUpdated()).
                                            putExtra("trackCnt", trackCnt));
                                } else
                                    mContext.sendBroadcast((new Intent()).setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL"));
                            }

                            @Override
                            public void onFail() {
                                mContext.sendBroadcast((new Intent()).setAction("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL"));
                            }
                        });
                    }

                    break;
                }


                case "com.renmeren.rosetidal.play":
                    String key = intent.getStringExtra("Value");
                    TidalQueueData tempQueueData = new TidalQueueData();

                    // The extra names a data file; its contents are read back into TidalQueueData.
                    // A missing or unreadable file ends the handling.
                    TidalQueueData queueData = UtilsKt.Companion.readTextFile(key, tempQueueData, TidalQueueData.class);

                    if (queueData == null)
                        return;

                    // The play type is normalized with Utils.getRealType before PlayTidalControl
                    // builds the queue from the file's list, position and shuffle mode.
                    mQueueControl.setQueueTidal(queueData.getTidalModeItem(), queueData.getCurrentPosition(),
                            Utils.getRealType(queueData.getPlayType()), queueData.getShuffle());
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Only permanent focus loss is handled: the audio is stopped and the local copy of the item is
     * marked as ended. Transient losses are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mPlayer != null) {
                        LogUtil.logD(TAG, "AudioManager.AUDIOFOCUS_LOSS");
                        mPlayer.release();
                        mCurrentPlayAudio.setState("eof");
                    }
                    break;
            }
        }
    };


    /**
     * Refreshes the favorite ids without a listener, runs Utils.onLogProcess, and announces a
     * TIDAL login change to other components.
     */
    private void updateLogin(Context context) {
        FavoritesAPI api = new FavoritesAPI();
        api.getFavoritesIds(context, null);
        Utils.onLogProcess(mContext);
        mContext.sendBroadcast(new Intent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE")
                .putExtra("Type", ControlConst.PLAY_TYPE.TIDAL.toString()));
    }

    /**
     * Starts no activity. When a component of another package is on top and the automatic address
     * setting is on, it only requests a fresh server address.
     */
    private void startPlayActivity(TidalItems item) {
        ComponentName componentInfo = Utils.getTopComponentName(mContext);
        if (componentInfo != null && componentInfo.getPackageName() != null &&
                !componentInfo.getPackageName().equals(mContext.getPackageName())) {

            if (SharedPrefManager.getTidalIpAutomatic(mContext)) {
                TidalCall tidalCall = new TidalCall();
                tidalCall.getTidalIp(mContext);

            }
        }
    }

    /**
     * Registered with the audio service by audioRequestGain and setQueueTrackInit. Events that end
     * or fail a track are matched against the current sequence number, so late events from a
     * replaced source do not advance the queue.
     */
    IRoseAudioCallback.Stub audioCallback = new IRoseAudioCallback.Stub() {
        // True when the event's sequence number equals the current item's. With current 7, an
        // event carrying 7 passes.
        private boolean isCurrentCheckNSeq(int nSeq) {
            return mCurrentPlayAudio != null && mCurrentPlayAudio.getnSeq() == nSeq;
        }

        @Override
        public void onLoading(String playType) throws RemoteException {

        }

        @Override
        public void valueChanged(String playType, RoseAudioItem data) throws RemoteException {
            if (playType.equals(TIDAL)) {
                mCurrentPlayAudio = data;
                mPlayer.refreshNow();
            }
        }

        // Each state change replaces the local item, tells listeners the play state changed, and
        // pushes a fresh snapshot to the audio service.
        @Override
        public void onStateChanged(String playType, RoseAudioItem data, boolean isPlaying) throws RemoteException {
            if (playType.equals(TIDAL)) {
                mCurrentPlayAudio = data;
                sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.paly_state_change"));
                mPlayer.refreshNow();
            }
        }

        @Override
        public void onBuffering(String playType, RoseAudioItem data) throws RemoteException {
            sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.paly_state_buffer"));
        }

        // A successful start resets the open-failure count, loads the rating for the new track,
        // announces the track, and notifies the queue.
        @Override
        public void onPlayStart(String playType, RoseAudioItem data) throws RemoteException {
            if (playType.equals(TIDAL)) {
                mCurrentPlayAudio = data;

                mPlayer.refreshNow();
                mOpenFailedCounter = 0;
                getTrackRoseFav();

                if (mPlayer.getCurrentItem() != null) {
                    sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.track_state_change").
                            putExtra(TIDAL_PLAYING_ITEM, mPlayer.getCurrentItem()));
                }


                if (mQueueService != null) {
                    // Clearing the pause time makes the next resume reopen the source (see
                    // PAUSE_TIME_CHECK).
                    mPauseTimeCheck = 0;
                    mQueueService.onPlayStart(playType);
                } else
                    initQueueBinder();
            }
        }

        @Override
        public void onError(String playType, RoseAudioItem data) throws RemoteException {
            // Accepts the current sequence number or 0. Anything else is a stale event and is
            // dropped.
            if (playType.equals(TIDAL) && (isCurrentCheckNSeq(data.getnSeq()) || data.getnSeq() == 0)) {
                mCurrentPlayAudio = data;
                mOpenFailedCounter++;
                onQueueError(NEXT_TYPE_ERROR);
            }
        }

        @Override
        public void onCompletion(String playType, RoseAudioItem data) throws RemoteException {
            // Only the current sequence may end the track; trackEnd then reports completion to the
            // queue.
            if (playType.equals(TIDAL) && isCurrentCheckNSeq(data.getnSeq())) {
                mCurrentPlayAudio = data;
                mPlayer.trackEnd();
            }
        }

        // The audio service has moved to the preloaded URL, so the queue is told. If the queue is
        // unbound, the event is dropped without a rebind.
        @Override
        public void onCompletionGapless(String playType, RoseAudioItem data) throws RemoteException {
            if (playType.equals(TIDAL)) {
                if (mQueueService != null)
                    mQueueService.onGapLess(playType);
            }
        }

        @Override
        public void onOpenningError(String playType, RoseAudioItem data) throws RemoteException {
            // Opening errors are matched one sequence ahead: with current nSeq 7, an event
            // carrying 8 passes, as does 0.
            if (playType.equals(TIDAL) && (isCurrentCheckNSeq(data.getnSeq() - 1) || data.getnSeq() == 0)) {
                mCurrentPlayAudio = data;
                mOpenFailedCounter++;
                onQueueError(NEXT_TYPE_ERROR);
            }
        }
    };

    /**
     * Binder API for bound clients. Most calls delegate to RosePlayer or the queue service, and
     * many first check isAliveMediaPlay, so they act only while TIDAL owns the audio service.
     */
    public final class ServiceStub extends ITidalMediaPlayService.Stub {

        private String STUB_TAG = ServiceStub.class.getSimpleName();

        @Override
        public boolean isPlaying() {
            try {
                // True only when this play type owns the audio service and that service reports it
                // playing.
                if (isAliveMediaPlay() && audioPlaybackService.isPlaying(TIDAL))
                    return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void stop() {
            LogUtil.logD(TAG + "-" + STUB_TAG, "stop");
        }

        @Override
        public void pause() {
            if (isAliveMediaPlay()) {
                LogUtil.logD(TAG + "-" + STUB_TAG, "pause");
                mPlayer.pause();
            }
        }

        /**
         * Same resume rule as RosePlayer.start. After more than PAUSE_TIME_CHECK since the pause,
         * or with no recorded pause, the source is reopened at its current position; otherwise
         * playback resumes. Unlike start, no audio focus is requested.
         */
        @Override
        public void play() {
            LogUtil.logD(TAG + "-" + STUB_TAG, "play");
            if (isAliveMediaPlay()) {
                try {

                    if (System.currentTimeMillis() - mPauseTimeCheck > PAUSE_TIME_CHECK) {
                        mPlayer.setDataSource(mPlayer.getPlayPosition());
                    } else
                        audioPlaybackService.play(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void pause_play() {
            LogUtil.logD(TAG + "-" + STUB_TAG, "pause_play");
            mPlayer.pause_play();
        }

        @Override
        public void prev() {
            mPlayer.prev();
        }

        /**
         * The queue service chooses the next item, so only the request is forwarded. An unbound
         * queue just triggers a rebind.
         */
        @Override
        public void next(int type) {

            try {
                if (mQueueService != null)
                    mQueueService.onNextPlay(type);
                else
                    initQueueBinder();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards a client's start event to the queue and clears the pause time, as the audio
         * callback does.
         */
        @Override
        public void onPlayStart() throws RemoteException {
            try {
                mPauseTimeCheck = 0;
                if (mQueueService != null)
                    mQueueService.onPlayStart(TIDAL);
                else
                    initQueueBinder();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards a client's completion event to the queue and clears the pause time, as trackEnd
         * does.
         */
        @Override
        public void onCompletion() throws RemoteException {
            try {
                mPauseTimeCheck = 0;
                if (mQueueService != null)
                    mQueueService.onCompletion(TIDAL);
                else
                    initQueueBinder();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError() throws RemoteException {
            onQueueError(NEXT_TYPE_ERROR);
        }

        private void onKeepOn() {
            int cnt = 0;

            while (mPlayer.isPrepared) {
                if (cnt > 30) {
                    LogUtil.logD(TAG + "-" + STUB_TAG, "onKeepOn isPrepared : " + mPlayer.isPrepared);
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cnt++;
            }
        }

        /**
         * Normalizes the play type and lets PlayTidalControl build the queue from the list, start
         * index and shuffle mode. A null list is ignored.
         */
        @Override
        public void setOpenPlayList(List<TidalItems> items, int position, int type, int shuffle) throws RemoteException {

            if (items == null)
                return;

            type = Utils.getRealType(type);

            mQueueControl.setQueueTidal((ArrayList<TidalItems>) items, position, type, shuffle);
        }


        /**
         * Removes the items listed in a JSON file from the current list. The request applies only
         * when its total count equals the list size, which rejects a request built for a different
         * list. Delete positions must be ascending and paired in order with the track or video
         * delete list. An item is removed only where both its original index and its id match.
         */
        @Override
        public boolean deletePlayItem(String json) throws RemoteException {
            if (json == null) {
                return false;
            }

            TidalDeleteItem item = Utils.readTextFile(json, null, TidalDeleteItem.class);

            if (item == null) {
                return false;
            }

            boolean result = false;

            if (mPlayer != null && item.getTotalCnt() == mPlayer.getArr().size()) {
                Iterator<TidalItems> iterator = mPlayer.getArr().iterator();
                int currentPosition = mPlayer.getPosition();
                int[] key = item.getDeletePosition();
                int cnt = 0;
                int deleteCnt = 0;
                boolean isDeleteCurrent = false;

                while (iterator.hasNext()) {
                    TidalItems items = iterator.next();

                    // Example: five items, current index 2, keys [1, 2]. At cnt 1 the first key
                    // matches and lies before the current item, so currentPosition becomes 1. At
                    // cnt 2 the current item itself goes, so isDeleteCurrent is set and
                    // currentPosition becomes 0.
                    if (key.length > deleteCnt) {
                        int currentKey = key[deleteCnt];


                        boolean checkTrackSame = false;

                        if (item.getDeleteArr() != null)
                            checkTrackSame = item.getDeleteArr().get(deleteCnt).getId() == items.getId();
                        else if (item.getDeleteVideoArr() != null)
                            checkTrackSame = Integer.valueOf(item.getDeleteVideoArr().get(deleteCnt).getId()).intValue() == items.getId();

                        // cnt also counts removed items, so keys are compared with original
                        // indices rather than shifted ones.
                        if (checkTrackSame && currentKey == cnt) {
                            deleteCnt++;
                            LogUtil.logD(TAG, "deletePlayItem currentPosition : " + currentPosition + " ,deleteKey : "
                                    + currentKey + ", cnt: " + cnt +
                                    ", player position :" + mPlayer.getPosition());
                            iterator.remove();

                            // mPlayer.getPosition() still holds the index from before any
                            // deletion, so both comparisons use original indices.
                            if (mPlayer.getPosition() == currentKey) {
                                isDeleteCurrent = true;
                                currentPosition--;
                            } else if (mPlayer.getPosition() > currentKey) {
                                currentPosition--;
                            }
                        }
                    }
                    cnt++;
                }

                LogUtil.logD(TAG, "deletePlayItem last position : " + currentPosition + ", isNext : " + isDeleteCurrent);

                // setPosition clamps a negative value to 0.
                mPlayer.setPosition(currentPosition);

                // If the list is now empty, playback stops and emptiness is broadcast. If the
                // deleted current item was first in the list, the new first item opens from 0. Any
                // other deleted current item makes the queue pick the next one.
                if (currentPosition < 0 && mPlayer.getArr().size() == 0) {
                    mPlayer.release();
                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY"));
                } else if (currentPosition < 0 && isDeleteCurrent)
                    mPlayer.setDataSource(0);
                else if (isDeleteCurrent) {
                    next(NEXT_TYPE_ERROR);
                } else if (mShuffleMode != SHUFFLE_NONE) {

                }

                // Listeners refresh their view of the list after any applied deletion.
                sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.state_change"));

                result = true;
            }

            return result;
        }

        @Override
        public int getRepeat() throws RemoteException {
            return getRepeatMode();
        }

        /**
         * Cycles the repeat mode, then returns the mode read back from the queue, or 0 if the
         * queue is unbound.
         */
        @Override
        public int repeatToggle() throws RemoteException {
            cycleRepeat();

            return getRepeatMode();
        }

        @Override
        public int getShuffle() throws RemoteException {
            return getShuffleMode();
        }

        /**
         * Toggles shuffle, then returns the mode read back from the queue, or 0 if the queue is
         * unbound.
         */
        @Override
        public int shuffleToggle() throws RemoteException {
            toggleShuffle();

            int shuffle = getShuffleMode();

            return shuffle;
        }

        @Override
        public int getAppIcon() throws RemoteException {
            return 0;
        }

        /**
         * Star count from 0 to 3 for the current track, set by setTrackFav or loaded in
         * getTrackRoseFav.
         */
        @Override
        public int getFavCnt() throws RemoteException {
            return mFavCnt;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return mPlayer.getPosition();
        }

        /**
         * Ignores indexes at or past the end of the list; negative values are clamped to 0 by
         * setPosition.
         */
        @Override
        public void setCurrentPosition(int position) throws RemoteException {

            if (position < mPlayer.mArr.size()) {
                mPlayer.setPosition(position);
            }

        }

        @Override
        public void addPlayList(TidalItems item) throws RemoteException {
            LogUtil.logD(TAG + "-" + STUB_TAG, "addPlayList");
        }

        @Override
        public void setFavorite() throws RemoteException {
            setTrackFav();
        }

        @Override
        public void getFavorite() throws RemoteException {
            getTrackRoseFav();
        }

        /**
         * Returns 0 unless TIDAL owns the audio service.
         */
        @Override
        public long position() {

            long position = 0;
            if (isAliveMediaPlay()) {
                try {
                    position = audioPlaybackService.position(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return position;
        }

        @Override
        public long duration() {
            if (audioPlaybackService != null)
                try {
                    return audioPlaybackService.duration(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            else
                initAudioBinder();
            return 0;
        }

        /**
         * The argument is divided by 1000 before reaching the audio service, as in the seekto
         * broadcast. The return value is always 0.
         */
        @Override
        public long seek(long whereto) {
            if (isAliveMediaPlay()) {
                try {
                    audioPlaybackService.seek(TIDAL, whereto / 1000);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        /**
         * Serializes the stored tokens, ids, country and quality settings into one JSON object, in
         * the form setSessionInfo reads back.
         */
        @Override
        public String getSessionInfo() throws RemoteException {
            String authorization_token = SharedPrefManager.getTidalAuthorizationToken(mContext);
            String refresh_token = SharedPrefManager.getTidalRefreshToken(mContext);
            int userId = SharedPrefManager.getUserId(mContext);
            String sessionId = SharedPrefManager.getUserSessionId(mContext);
            String country_code = SharedPrefManager.getUserCountryCode(mContext);
            String user_id_name = SharedPrefManager.getUserIdName(mContext);
            int highestSoundQuality = SharedPrefManager.getHighestSoundQuality(mContext);
            int soundQuality = SharedPrefManager.getSoundQuality(mContext);

            HashMap<String, Object> sessionInfo = new HashMap<>();
            sessionInfo.put("authorization_token", authorization_token);
            sessionInfo.put("refresh_token", refresh_token);
            sessionInfo.put("userId", userId);
            sessionInfo.put("sessionId", sessionId);
            sessionInfo.put("country_code", country_code);
            sessionInfo.put("user_id_name", user_id_name);
            sessionInfo.put("highestSoundQuality", highestSoundQuality);
            sessionInfo.put("soundQuality", soundQuality);
            JSONObject jsonObject = new JSONObject(sessionInfo);

            return jsonObject.toString();
        }

        /**
         * A non-blank authorization token means a login: every field is stored, except that an
         * empty refresh token keeps the old one, and login listeners are notified. A missing or
         * blank token logs out instead.
         */
        @Override
        public void setSessionInfo(String json) throws RemoteException {
            Gson gson = new Gson();
            TidalLoginInfo item = gson.fromJson(json, TidalLoginInfo.class);

            if (item != null && item.getAuthorization_token() != null && item.getAuthorization_token().trim().length() > 0) {
                SharedPrefManager.setTidalAuthorizationToken(mContext, item.getAuthorization_token());

                if (item.getRefresh_token() != null && item.getRefresh_token().length() > 0) {
                    SharedPrefManager.setTidalRefreshToken(mContext, item.getRefresh_token());
                }
                SharedPrefManager.setUserSessionId(mContext, item.getSessionId());
                SharedPrefManager.setUserId(mContext, item.getUserId());
                SharedPrefManager.setUserCountryCode(mContext, item.getCountry_code());
                SharedPrefManager.setUserIdName(mContext, item.getUser_id_name());
                SharedPrefManager.setHighestSoundQuality(mContext, item.getHighestSoundQuality());
                SharedPrefManager.setSoundQuality(mContext, item.getSoundQuality());

                updateLogin(mContext);
            } else {
                LoginAPI api = new LoginAPI();
                api.setLogOut(mContext);
                Utils.onLogProcess(mContext);
            }
        }

        @Override
        public String getTrackInfo() throws RemoteException {

            return getTrackInfoData();
        }

        /**
         * Returns the list index, not a time position.
         */
        @Override
        public int currentPlayPosition() {
            if (mPlayer != null)
                return mPlayer.mPosition;
            return 0;
        }

        @Override
        public int getBuf() {
            if (mCurrentPlayAudio != null)
                return mCurrentPlayAudio.getBuf();
            return 0;
        }


        /**
         * Returns the item at the current index, or null when the index is out of range.
         */
        @Override
        public TidalItems getCurrentPlay() {
            if (mPlayer.getCurrentPlayArr() != null && mPlayer.getCurrentPlayArr().size() > mPlayer.mPosition)
                return mPlayer.getCurrentPlayArr().get(mPlayer.mPosition);
            else return null;
        }

        @Override
        public RoseAudioItem getRoseAudioData() throws RemoteException {
            return mCurrentPlayAudio;
        }

        @Override
        public CurrentStateItem getCurrentStateItem() throws RemoteException {
            if (audioPlaybackService != null) {
                return audioPlaybackService.getMediaState();
            } else {
                initAudioBinder();
            }
            return null;
        }

        @Override
        public String currentPlayTitle() {
            CurrentStateItem item = null;

            if (mPlayer != null) {
                item = mPlayer.getCurrentStateItem();
                if (item != null)
                    return item.getTitleName();
            }

            return "";
        }

        @Override
        public String getTempInfo(String key) throws RemoteException {
            return null;
        }

        /**
         * Writes the current list to a data file named after the current time in milliseconds, and
         * returns that name, or null if writing fails.
         */
        @Override
        public String getPlayListPath() {
            TidalQueueData data = new TidalQueueData();
            data.setTidalModeItem((ArrayList<TidalItems>) mPlayer.getCurrentPlayArr());

            String name = String.valueOf(System.currentTimeMillis());

            Utils.makeFileCheck(name);

            if (Utils.writeMusicDataFile(name, data))
                return name;
            return null;
        }

        @Override
        public List<TidalItems> getPlayList() {
            return mPlayer.getCurrentPlayArr();
        }

        /**
         * True only while this play type owns the audio service. A remote error counts as not
         * owning it.
         */
        private boolean isAliveMediaPlay() {
            boolean isAlive = false;
            try {
                if (mPlayer != null && audioPlaybackService != null && audioPlaybackService.currentAudioPlay().equals(TIDAL))
                    return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return isAlive;
        }

        private String getMediaPlayType() {
            String playType = ControlConst.PLAY_TYPE.NONE.toString();

            try {
                if (audioPlaybackService != null && audioPlaybackService.getMediaState() != null) {
                    CurrentStateItem mediaState = audioPlaybackService.getMediaState();
                    playType = mediaState.getPlayType();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return playType;
        }
    }

    /**
     * Local playback state: the item list, the current index and a Handler for deferred work.
     * Audio operations go to audioPlaybackService and queue decisions to mQueueService; RosePlayer
     * resolves paths and keeps the index.
     */
    private class RosePlayer {

        /**
         * The queue paths clear this list before adding, so it usually holds one item. It is
         * capped at LIST_MAX_SIZE.
         */
        private List<TidalItems> mArr = new ArrayList<>();
        /**
         * Index into mArr. Reads of the current item check it against the list size.
         */
        private int mPosition;
        public boolean isPrepared;
        /**
         * Quality returned by the last successful next-URL request. setQueueGapLessSource applies
         * it to the item.
         */
        public String nextSoundQuality;
        private TidalItems nextItem = null;
        private Handler mHandler;

        /**
         * Example: with 1000 items held, adding one first drops index 0, so the size stays 1000
         * and the index becomes 999.
         */
        public void setAddLast(TidalItems item) {
            if (mArr == null)
                mArr = new ArrayList<>();

            if (mArr.size() >= LIST_MAX_SIZE) {
                mArr.remove(0);
            }

            mArr.add(item);
            mPosition = mArr.size() - 1;
        }

        public void setNextSoundQuality(String nextSoundQuality) {
            this.nextSoundQuality = nextSoundQuality;
        }

        public String getNextSoundQuality() {
            return nextSoundQuality;
        }

        public List<TidalItems> getArr() {
            return mArr;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            if (position < 0) position = 0;
            mPosition = position;
        }

        public void setClear() {
            if (mArr != null) {
                mArr.clear();
                mPosition = 0;
            }
        }

        public void setArr(List<TidalItems> mList, int postion) {

            if (mList.size() > 0) {
                if (mArr == null)
                    mArr = new ArrayList<>();

                mPosition = postion;
                mArr.clear();
                mArr.addAll(mList);
            }
            LogUtil.logD(TAG, "RosePlayer setArr size  :" + mArr.size());
        }

        /**
         * Returns null, instead of throwing, when the index is out of range.
         */
        public TidalItems getCurrentItem() {
            TidalItems tempItem = null;


            if (mArr != null && mArr.size() > mPosition)
                tempItem = mArr.get(mPosition);

            return tempItem;
        }

        public List<TidalItems> getCurrentPlayArr() {
            return mArr;
        }

        public RosePlayer() {

        }

        {
            // The handler is built in an instance initializer, which runs before the constructor
            // body, on the thread that creates RosePlayer. That is the thread onCreate runs on, so
            // every message below is handled there.
            Handler.Callback cb = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Refused audio modes report QUEUE_MSG_NON to the queue and show a toast
                        // explaining the refusal.
                        case DOLBY_NOT_SUPPORT:
                            onQueueError(QUEUE_MSG_NON);
                            mHandler.removeMessages(DOLBY_NOT_SUPPORT);
                            Utils.showToast(mContext, R.string.dolby_not_support);
                            break;
                        case SONY_360RA_NOT_SUPPORT:

                            onQueueError(QUEUE_MSG_NON);
                            mHandler.removeMessages(SONY_360RA_NOT_SUPPORT);
                            Utils.showToast(mContext, R.string.sony_360ra_not_support);
                            break;
                        // Retries the current track after a failed stream request. The retry
                        // reopens it from position 0.
                        case FAIL_RELOAD:

                            mHandler.removeMessages(FAIL_RELOAD);
                            if (mPlayer != null)
                                mPlayer.setDataSource(0);
                            break;

                        case TOAST_SHOW:
                            Utils.showToast(mContext, R.string.queue_limit_pop);
                            break;

                        // Reports to the queue, shows a toast, then ends the track through
                        // trackEnd so the queue can move on.
                        case NOT_SUPPORT:
                            onQueueError(QUEUE_MSG_NON);
                            mHandler.removeMessages(NOT_SUPPORT);
                            Utils.showToast(mContext, R.string.not_support_type);
                            mPlayer.trackEnd();
                            break;

                        case NEXT_FAIL_RELOAD:
                            mHandler.removeMessages(NEXT_FAIL_RELOAD);
                            if (mPlayer != null)
                                mPlayer.getNextUrl(nextItem, false);
                            break;
                        case NEXT_URL:
                            mHandler.removeMessages(NEXT_URL);
                            break;

                        case QUEUE_REBINDER:
                            initQueueBinder();
                            break;
                        // Deferred start-up work from onCreate: bind both remote services, resolve
                        // the server address, and check the cache folder in delete mode.
                        case INIT_DATA:
                            initAudioBinder();
                            initQueueBinder();
                            checkTidalIp();
                            startService(CacheFileCheckService.getCacheFileCheckService(mContext,
                                    SharedPrefManager.getCachePath(mContext), CacheFileCheckService.CACHE_FILE_DELETE, false));
                            break;
                        case CLOCK_UNLOCK:
                            Utils.showToast(mContext, R.string.clock_unlock_noti);
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the Handler also call its own handleMessage, which does
                    // nothing by default.
                    return false;
                }
            };

            mHandler = new Handler(cb);
        }


        /**
         * Hands a resolved path and start position to the audio service, then requests focus and
         * registers the callback. Without the service, only a rebind starts.
         */
        private void setAudioDataSource(String path, long pos) {
            LogUtil.logD(TAG, "setMqaDataSource  : " + ", mPosition : " + mPosition);
            try {
                if (audioPlaybackService != null) {
                    audioPlaybackService.setDataSource(TIDAL, path, pos);
                    audioRequestGain(true);
                } else
                    initAudioBinder();


            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Resolves the next item's path for gapless preloading. It tries the music cache first,
         * then a complete local cache file, and otherwise requests a stream URL. Each result is
         * sent to the audio service as a replacement or an added next URL.
         */
        private void getNextUrl(TidalItems item, boolean isReplace) {
            if (item == null)
                return;

            // Videos are not preloaded; they play through the video activity instead.
            if ("video".equals(item.getType()) || "Music Video".equals(item.getType())) {

                return;
            }
            try {

                int id = item.getId();

                LogUtil.logD(TAG, "getNextUrl() Handler end DATA_SOURCE id : " + id + ", title : " + item.getTitle());
                if (nextCheckMusicCache(id, isReplace))
                    return;
                // Local cache files are named by track id with a .cash suffix under the configured
                // cache path.
                String nextUrl = SharedPrefManager.getCachePath(mContext) + "/" + id + ".cash";
                boolean isNextUrlExists = new File(nextUrl).exists();
                boolean isNextFileComplete = Utils.isCompleteFile(mContext, String.valueOf(id));

                // The local file is used only when cache play is on, storage existed at the last
                // setDataSource, and the file exists and is complete. Otherwise a stream URL is
                // requested.
                if (mIsUseCachePlay && mIsStorageExists && isNextUrlExists && isNextFileComplete) {
                    if (audioPlaybackService != null) {
                        try {
                            if (isReplace)
                                audioPlaybackService.replacePlayUrl(TIDAL, nextUrl);
                            else
                                audioPlaybackService.addPlayNextUrl(TIDAL, nextUrl);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else
                        initAudioBinder();
                }
                else
                    requestTrackPlay(id, new FavoritesAPI.onCallNetworkListener() {
                        @Override
                        public void onSuccess(Response response) {
                            mFailCnt = 0;
                            mErrorCnt = 0;
                            TrackStreamResponse track = (TrackStreamResponse) response.body();
                            String path = track.getUrl();
                            LogUtil.logD(TAG, "next requestTrackPlay path :" + path);

                            if (audioPlaybackService != null) {
                                try {
                                    mPlayer.setNextSoundQuality(track.getSoundQuality());
                                    if (isReplace)
                                        audioPlaybackService.replacePlayUrl(TIDAL, path);
                                    else
                                        audioPlaybackService.addPlayNextUrl(TIDAL, path);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else
                                initAudioBinder();


                            mPlayer.nextItem = null;
                        }

                        @Override
                        public void onFail() {
                            LogUtil.logD(TAG, "next setDataSource onFail");

                            // Failures schedule NEXT_FAIL_RELOAD two seconds later, at most three
                            // times. The fourth failure resets the counter and stops without
                            // reporting.
                            if (mFailCnt < 3) {
                                mFailCnt++;

                                LogUtil.logD(TAG, "next setDataSource onFail Cnt = " + mFailCnt);
                                mHandler.removeMessages(NEXT_FAIL_RELOAD);
                                mHandler.sendEmptyMessageDelayed(NEXT_FAIL_RELOAD, 2000);
                            } else {
                                mFailCnt = 0;
                            }
                        }
                    });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        private void removeNextUrl() {
            try {
                if (audioPlaybackService != null)
                    audioPlaybackService.removeNextUrl(TIDAL);
                else
                    initAudioBinder();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        /**
         * Opens the item at mPosition from pos. Videos go to the video player. For audio, the old
         * source is stopped and the change announced, refused audio modes end here, then the path
         * is resolved in order: music cache, local cache file, stream request. The synchronous
         * part holds the RosePlayer lock that release also takes; the stream request finishes
         * later in its callback.
         */
        public void setDataSource(long pos) {
            synchronized (this) {
                if (mArr != null && mArr.size() > mPosition && mHandler != null) {
                    TidalItems item = mArr.get(mPosition);

                    try {
                        LogUtil.logD(TAG, "setDataSource()  >>>>>Type = " + item.getType());
                        if (Utils.isVideoType(item)) {
                            sendVideoPlay();
                            return;
                        }

                        // Without the audio service, the request is dropped after a bind is
                        // started.
                        if (audioPlaybackService == null) {
                            initAudioBinder();
                            return;
                        }
                        audioPlaybackService.setMedia(TIDAL);
                        mPlayer.refreshNow();
                        // The previous source is stopped before the new one is set.
                        release();

                        sendBroadcast(new Intent().setAction("rose.audio.data.source.ready"));
                        if (Utils.getRunActivityClassName(mContext).
                                equals(CurrentPlayActivity.class.getCanonicalName())) {
                            sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.track_state_change").
                                    putExtra(TIDAL_PLAYING_ITEM, item));
                        } else {
                            try {
                                // If the audio service's media state shows a video,
                                // startPlayActivity is called.
                                if (audioPlaybackService.getMediaState().getPlayType().equals(ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString()))
                                    startPlayActivity(item);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the first listed audio mode decides. The first recognized mode
                        // always refuses playback. The second refuses only when it is the sole
                        // mode, so a list with a further entry still plays.
                        if (item.getAudioModes() != null && item.getAudioModes().length != 0 && item.getAudioModes()[0] != null) {


                            int dataType = -1;

                            switch (item.getAudioModes()[0]) {
                                case "SONY_360RA":
                                    dataType = 0;
                                    break;
                                case "DOLBY_ATMOS":
                                    dataType = 1;
                                    break;
                                default:
                                    break;

                            }
                            switch (dataType) {
                                case 0:
                                    mHandler.removeMessages(SONY_360RA_NOT_SUPPORT);
                                    // Refusals go through the handler, which reports to the queue
                                    // and shows a toast.
                                    mHandler.sendEmptyMessageAtTime(SONY_360RA_NOT_SUPPORT, 0);
                                    return;

                                case 1:

                                    if (item.getAudioModes().length == 1) {
                                        mHandler.removeMessages(DOLBY_NOT_SUPPORT);
                                        mHandler.sendEmptyMessageAtTime(DOLBY_NOT_SUPPORT, 0);
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        int id = item.getId();
                        LogUtil.logD(TAG, "setDataSource() Handler end DATA_SOURCE id : " + id);
                        // The cache facts are stored in fields because getImageUrl and getNextUrl
                        // read them later.
                        mIsStorageExists = new File(SharedPrefManager.getCachePath(mContext)).exists();
                        mIsUseCachePlay = SharedPrefManager.getUseCachePlay(mContext);

                        if (checkMusicCache(id, pos))
                            return;

                        mCurCacheUrl = SharedPrefManager.getCachePath(mContext) + "/" + id + ".cash";
                        mCurCacheUrlExists = new File(mCurCacheUrl).exists();
                        mIsCompleteFile = Utils.isCompleteFile(mContext, String.valueOf(id));

                        if (mIsUseCachePlay && mIsStorageExists && mCurCacheUrlExists && mIsCompleteFile) {

                            mHandler.removeMessages(FAIL_RELOAD);
                            mFailCnt = 0;
                            mErrorCnt = 0;

                            LogUtil.logD(TAG, "requestTrackPlay path :" + mCurCacheUrl);
                            setAudioDataSource(mCurCacheUrl, pos);
                        }
                        else {
                            requestTrackPlay(id, new FavoritesAPI.onCallNetworkListener() {
                                @Override
                                public void onSuccess(Response response) {

                                    mHandler.removeMessages(FAIL_RELOAD);
                                    mFailCnt = 0;
                                    mErrorCnt = 0;
                                    TrackStreamResponse track = (TrackStreamResponse) response.body();
                                    String path = track.getUrl();
                                    LogUtil.logD(TAG, "requestTrackPlay path :" + path);

                                    // Bounds-checked because the list may change while the request
                                    // is in flight. The returned quality is stored on the item.
                                    if (mArr.size() > mPosition && mPosition >= 0) {
                                        mArr.get(mPosition).setAudioQuality(track.getSoundQuality());
                                    }

                                    setAudioDataSource(path, pos);
                                }

                                @Override
                                public void onFail() {
                                    LogUtil.logD(TAG, "setDataSource onFail");
                                    TidalCall call = new TidalCall();
                                    // Looks the track up. If it still exists, the play is retried
                                    // after two seconds, up to three times (mFailCnt goes 1, 2,
                                    // 3), and then a play error is reported. If the lookup fails,
                                    // the track counts as gone: a toast is shown and the queue is
                                    // told with NEXT_TYPE_MANUAL.
                                    call.getTidalTrackItem(mContext, String.valueOf(id), new TidalCall.onCallNetworkListener() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            if (mFailCnt < 3) {
                                                mFailCnt++;

                                                LogUtil.logD(TAG, "setDataSource onFail Cnt = " + mFailCnt);
                                                mHandler.removeMessages(FAIL_RELOAD);
                                                mHandler.sendEmptyMessageDelayed(FAIL_RELOAD, 2000);
                                            } else {
                                                mFailCnt = 0;
                                                onQueueError(NEXT_TYPE_ERROR);
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            Utils.showToast(mContext, String.format(mContext.getString(R.string.track_not_found), TIDAL));
                                            mFailCnt = 0;
                                            onQueueError(NEXT_TYPE_MANUAL);
                                        }
                                    });
                                }
                            });
                        }


                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns true after starting playback from a music-cache file, and stores the same result
         * in mIsMusicCache. Only entries whose state equals 2 are considered. An entry whose file
         * no longer exists is deleted from the cache index.
         */
        private boolean checkMusicCache(int id, long pos) {
            mIsMusicCache = false;
            if (Utils.isMusicCache()) {
                MusicCacheContentResolverHelper helper = new MusicCacheContentResolverHelper(mContext);
                MusicCacheContentResolverHelper.CacheData data = helper.getItem(String.valueOf(id), ControlConst.PLAY_TYPE.TIDAL.toString());
                if (data != null && data.getState() == 2) {
                    String key = ControlConst.PLAY_TYPE.TIDAL.toString() + "_" + data.getSrcPath();
                    File file = new File(MUSIC_CACHE_ROOT + "/" + key);
                    if (file.exists()) {
                        LogUtil.logD(TAG, "requestTrackPlay -MusicCache- path :" + file);
                        mHandler.removeMessages(FAIL_RELOAD);
                        mFailCnt = 0;
                        mErrorCnt = 0;
                        mIsMusicCache = true;
                        setAudioDataSource(file.getPath(), pos);
                    } else
                        helper.deleteItem(String.valueOf(id));
                }
            }

            return mIsMusicCache;
        }

        /**
         * Preload counterpart of checkMusicCache. It sends the cache file to the audio service as
         * a replacement or added next URL and records the result in mIsNextMusicCache.
         */
        private boolean nextCheckMusicCache(int id, boolean isReplace) {
            mIsNextMusicCache = false;
            if (Utils.isMusicCache()) {
                MusicCacheContentResolverHelper helper = new MusicCacheContentResolverHelper(mContext);
                MusicCacheContentResolverHelper.CacheData data = helper.getItem(String.valueOf(id), ControlConst.PLAY_TYPE.TIDAL.toString());
                if (data != null && data.getState() == 2) {
                    String key = ControlConst.PLAY_TYPE.TIDAL.toString() + "_" + data.getSrcPath();
                    File file = new File(MUSIC_CACHE_ROOT + "/" + key);
                    if (file.exists()) {
                        LogUtil.logD(TAG, "replacePlayUrl -MusicCache- path :" + file);
                        mIsNextMusicCache = true;

                        try {
                            if (audioPlaybackService != null) {
                                if (isReplace)
                                    audioPlaybackService.replacePlayUrl(TIDAL, file.getPath());
                                else
                                    audioPlaybackService.addPlayNextUrl(TIDAL, file.getPath());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else
                        helper.deleteItem(String.valueOf(id));
                }
            }

            return mIsNextMusicCache;
        }

        /**
         * Pushes a fresh state snapshot to the audio service when the index is in range. It always
         * returns 500.
         */
        public long refreshNow() {
            if (mPlayer != null && mArr.size() > mPosition) {
                CurrentStateItem item = getCurrentStateItem();
                setMediaState(item);
            }
            return 500;
        }

        /**
         * Builds the state published to other components: titles, artwork and flags from the
         * current item, modes from the queue, and playing flag, track info, duration and position
         * from the audio service. It returns null when the audio service is unbound or the list is
         * empty.
         */
        private CurrentStateItem getCurrentStateItem() {
            CurrentStateItem item = null;
            String info = "";
            long current = 0;
            long duration = 0;
            boolean playing = false;

            if (audioPlaybackService == null)
                return null;

            if (mArr.size() == 0)
                return null;

            TidalItems tempItem = mArr.get(mPosition);

            // A track with one entry in its artists list and no artist field gets that entry
            // copied into the field.
            if (tempItem.getArtist() == null && tempItem.getArtists().size() == 1) {
                tempItem.setArtist(tempItem.getArtists().get(0));
            }

            item = new CurrentStateItem();
            item.setPlayType(ControlConst.PLAY_TYPE.TIDAL.toString());
            item.setTitleName(tempItem.getTitle());
            item.setThumbnail(getImageUrl(tempItem));
            item.setPath(tempItem.getUrl());
            item.setRepeatMode(getRepeatMode());
            item.setShuffleMode(getShuffleMode());
            item.setFavCnt(mFavCnt);
            item.setTrackInfo(getTrackInfoData());
            item.setBuf(mCurrentPlayAudio.getBuf());
            item.setUi_state(mCurrentPlayAudio.getUiState());

            item.setArtistName(getArtistName());
            item.setAlbumName(getAlbumName());

            // Duration and position are stored as strings, and the whole item is attached as JSON
            // for clients that need more detail.
            if (audioPlaybackService != null) {

                try {
                    playing = audioPlaybackService.isPlaying(TIDAL);
                    info = audioPlaybackService.getAudioTrackInfo(TIDAL);
                    duration = audioPlaybackService.duration(TIDAL);
                    current = audioPlaybackService.position(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                item.setPlaying(playing);
                item.setDuration(String.valueOf(duration));
                item.setCurPosition(String.valueOf(current));
                item.setTrackInfo(info);
                item.setSubAppCurrentData(new Gson().toJson(tempItem));
            }

            return item;
        }


        /**
         * Joins the artist names with commas: A and B give "A,B," and the trailing comma is then
         * cut. With no list, the single artist's name is used; with neither, the result is empty.
         */
        private String getArtistName() {
            String names = "";

            ArrayList<Artist> artists = mArr.get(mPosition).getArtists();

            if (artists != null && mArr.get(mPosition).getArtists().size() > 0) {
                for (Artist artist : mArr.get(mPosition).getArtists()) {

                    names += artist.getName();
                    names += ",";
                }

                names = names.substring(0, names.length() - 1);
            } else if (mArr.get(mPosition).getArtist() != null) {
                names = mArr.get(mPosition).getArtist().getName();
            }

            return names;
        }

        private String getAlbumName() {
            String names = "";

            if (mArr.get(mPosition).getAlbum() != null) {
                names = mArr.get(mPosition).getAlbum().getTitle();
            }

            return names;
        }

        public boolean isFavorite() {
            if (mPlayer.getCurrentPlayArr() != null && mPlayer.getCurrentPlayArr().size() > mPlayer.mPosition) {
                TidalItems item = mPlayer.getCurrentPlayArr().get(mPlayer.mPosition);

                if (item != null) {
                    String trackId = String.valueOf(item.getId());

                    UserFavoritesIdsResponse response = RoseApp.getFavoritesIds();

                    if (response != null) {
                        ArrayList<String> ids = response.getTRACK();

                        for (String id : ids) {
                            if (id.equals(trackId))
                                return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Resumes or reopens using the PAUSE_TIME_CHECK rule, then requests focus, registers the
         * callback and refreshes the published state.
         */
        public void start() {

            LogUtil.logD(TAG, "RosePlayer mediaPlay start");

            if (audioPlaybackService != null) {
                try {
                    // A pause older than ten minutes, or no recorded pause (0), reopens the source
                    // at the current position; otherwise playback simply resumes.
                    if (System.currentTimeMillis() - mPauseTimeCheck > PAUSE_TIME_CHECK) {
                        setDataSource(getPlayPosition());
                    } else
                        audioPlaybackService.play(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else
                initAudioBinder();

            // Focus is requested and the callback registered even when a rebind was just started.
            audioRequestGain(true);

            refreshNow();
        }

        public long getPlayPosition() {
            long curPlayPosition = 0;
            try {
                if (audioPlaybackService != null)
                    curPlayPosition =
                            audioPlaybackService.position(TIDAL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return curPlayPosition;
        }


        /**
         * With false, focus is left alone and only the callback is registered, as
         * setQueueGapLessSource does after another play type.
         */
        private void audioRequestGain(boolean isRequest) {
            if (isRequest) {
                mAudioManager.requestAudioFocus(mAudioFocusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            try {
                LogUtil.logD(TAG, "TIDAL mediaPlay audioRequestGain");
                if (audioPlaybackService != null)
                    audioPlaybackService.registerCallback(audioCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * The pause time is recorded before pausing, because PAUSE_TIME_CHECK is measured from it.
         */
        public void pause() {
            LogUtil.logD(TAG, "RosePlayer mediaPlay pause");
            if (audioPlaybackService != null) {
                try {
                    mPauseTimeCheck = System.currentTimeMillis();
                    audioPlaybackService.pause(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initAudioBinder();
            }
        }


        /**
         * If there is no audio data, or its state is missing, eof or closed, the current item is
         * reopened from 0. Otherwise start() resumes it. A remote error ends the call without
         * action.
         */
        public void pause_play() {
            try {
                if (audioPlaybackService == null || audioPlaybackService.getAudioData() == null ||
                        audioPlaybackService.getAudioData().getState() == null
                        || audioPlaybackService.getAudioData().getState().equals("eof")
                        || audioPlaybackService.getAudioData().getState().equals("closed")) {
                    LogUtil.logD(TAG, "RosePlayer mediaPlay pause_play eof setDataSource");
                    setDataSource(0);
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }

            LogUtil.logD(TAG, "RosePlayer mediaPlay pause_play start");

            start();

            sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.paly_state_change"));
        }

        public void setMediaState(CurrentStateItem mediaState) {
            if (audioPlaybackService != null) {
                try {
                    audioPlaybackService.setMediaState(TIDAL, mediaState);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else
                initAudioBinder();
        }

        /**
         * The position is passed straight through; the broadcast and stub callers divide by 1000
         * before calling.
         */
        public void seekTo(int position) {
            LogUtil.logD(TAG, "RosePlayer mediaPlay seekTo");
            if (audioPlaybackService != null) {
                try {
                    audioPlaybackService.seek(TIDAL, position);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                initAudioBinder();
            }
        }

        /**
         * Stops the TIDAL source on the audio service. It shares the RosePlayer lock with
         * setDataSource.
         */
        public void release() {
            synchronized (this) {
                if (audioPlaybackService != null) {
                    try {
                        audioPlaybackService.stop(TIDAL);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else
                    initAudioBinder();
            }
        }


        /**
         * Once the audio service's position passes 10000, prev restarts the current track. Before
         * that, the queue is asked for the previous item.
         */
        public void prev() {
            try {
                if (audioPlaybackService != null) {
                    if (audioPlaybackService.position(TIDAL) > 10000) {
                        seekTo(0);
                        return;
                    }
                }

                if (mQueueService != null)
                    mQueueService.onPrevPlay();
                else
                    initQueueBinder();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards a next request to the queue service, which chooses the item.
         */
        public void next(int type) {
            try {
                if (mQueueService != null)
                    mQueueService.onNextPlay(type);
                else
                    initQueueBinder();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        /**
         * Broadcasts the state change, then reports completion to the queue. After more than ten
         * open failures since the last successful start, playback is stopped and the queue is not
         * told, which ends automatic advancing.
         */
        private void trackEnd() {

            sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.paly_state_change"));
            if (mOpenFailedCounter > 10) {
                release();
                return;
            } else
                mPlayer.refreshNow();

            if (mQueueService != null) {
                try {
                    mPauseTimeCheck = 0;
                    mQueueService.onCompletion(TIDAL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else
                initQueueBinder();
        }
    }


    /**
     * Returns the audio service's track info for TIDAL, or an empty string, after starting a
     * rebind, when the service is unbound.
     */
    private String getTrackInfoData() {

        String info = "";

        if (audioPlaybackService != null) {

            try {
                info = audioPlaybackService.getAudioTrackInfo(TIDAL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            initAudioBinder();
        }

        return info;
    }

    private void sendCacheAll(List<TidalItems> itemList) {
        String cachePath;

        if (SharedPrefManager.getUseCachePlay(mContext)) {

            cachePath = SharedPrefManager.getCachePath(mContext);
            if (cachePath.length() > 0) {

                for (TidalItems item : itemList) {
                    int id = item.getId();
                    String nextUrl = SharedPrefManager.getCachePath(mContext) + "/" + id + ".cash";
                    File nextFile = new File(nextUrl);
                    if (!nextFile.exists()) {
                        requestTrackPlay(id, null);
                    }
                }

            }
        } else
            Utils.showToast(mContext, getString(R.string.cache_no_path_title));
    }

    /**
     * Called after each successful stream request. When cache play is on and the cache folder
     * exists, a download is scheduled one second later on a Handler of the calling thread. An
     * empty cache path shows a toast instead.
     */
    private void sendCache(final int trackId, final String trackUrl) {


        if (SharedPrefManager.getUseCachePlay(mContext)) {
            String cachePath = SharedPrefManager.getCachePath(mContext);
            if (cachePath.length() > 0) {

                File nextFile = new File(cachePath);
                if (nextFile.exists()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (trackUrl != null && trackUrl.length() > 0) {
                                cacheFileDownload(trackId, trackUrl);
                            }

                        }
                    }, 1000);

                }
            } else
                Utils.showToast(mContext, getString(R.string.tidal_cache_no_path_noti));
        }
    }

    /**
     * Runs on a new thread because it opens a network connection. Only the content length is read
     * and passed to Utils.checkAbailable with the cache path. DownloadService is then started
     * unless a .cash file for this id already exists.
     */
    private void cacheFileDownload(final int trackId, final String trackUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String cachePath = SharedPrefManager.getCachePath(mContext);
                    File nextFile = new File(cachePath);

                    if (nextFile.exists()) {
                        URL url = new URL(trackUrl);
                        URLConnection connection = url.openConnection();
                        connection.connect();

                        int fileLength = connection.getContentLength();
                        if (connection instanceof HttpURLConnection)
                            ((HttpURLConnection) connection).disconnect();
                        Utils.checkAbailable(mContext, cachePath, fileLength);

                        String nextUrl = SharedPrefManager.getCachePath(mContext) + "/" + trackId + ".cash";
                        File next = new File(nextUrl);
                        if (!next.exists()) {


                            mContext.startService(DownloadService.getDownloadService(mContext, trackUrl, nextUrl, trackId));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Tells audio components to finish, then brings up the video player. If the player is already
     * the base or top activity of any running task, it is only told to refresh; otherwise it is
     * launched in a new task with isShow set to false.
     */
    private void sendVideoPlay() {
        sendBroadcast(new Intent().setAction("rose.audio.data.source"));
        sendBroadcast(new Intent().setAction("com.renmeren.func.check"));
        sendBroadcast(new Intent("com.renmeren.common.VU_FINISH"));
        sendBroadcast(new Intent("com.renmeren.common.ACTION_TIDAL_MUSIC_FINISH"));
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.
                    getRunningTasks(Integer.MAX_VALUE);

            if (tasks.size() > 0) {
                for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                    String baseActivity = taskInfo.baseActivity.getClassName();
                    String topActivity = taskInfo.topActivity.getClassName();
                    if (baseActivity.equals(TidalVideoPlayerActivity.class.getCanonicalName()) ||
                            topActivity.equals(TidalVideoPlayerActivity.class.getCanonicalName())) {
                        LogUtil.logD("ROSE_BROAD", "RUNNING MAin TIDAL Video In View");
                        sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.video.state_change"));
                        return;
                    }
                }

                Intent playService = new Intent(mContext, TidalVideoPlayerActivity.class);
                playService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                playService.putExtra("isShow", false);
                mContext.startActivity(playService);
                LogUtil.logD("ROSE_BROAD", "RUNNING MAin TIDAL Video exist");
            }
        }
    }

    /**
     * Steps the star rating of the current track and mirrors it to two places: the member rating
     * service (a new record or an update to an existing one) and the Tidal favorite list. Presses
     * are throttled, and without a member login a toast is shown instead.
     */
    public void setTrackFav() {


        if (mClickTimeCheck.checkTime())
            return;

        if (!RoseWareSharedProvider.isLoginState(mContext)) {

            Utils.showToast(mContext, R.string.rose_logout_function_not_support);
            return;
        }
        if (mPlayer.getCurrentItem() == null)
            return;
        TidalItems item = mPlayer.getCurrentItem();

        boolean isAddFavorite = false;

        // mFavCnt cycles 0, 1, 2, 3, 0. Each step up counts as adding a favorite and the reset
        // counts as removing it: at 3 a press sets 0 and isAddFavorite stays false.
        if (mFavCnt < 3) {
            isAddFavorite = true;
            mFavCnt++;
        } else
            mFavCnt = 0;


        RoseMemberRecntCheckItem roseMemberTrackItem = new RoseMemberRecntCheckItem();
        roseMemberTrackItem.setType(ControlConst.PLAY_TYPE.TIDAL.toString());
        roseMemberTrackItem.setClientKey(String.valueOf(item.getId()));

        RoseMemberRecentCheckData data = new RoseMemberRecentCheckData();

        ArrayList<RoseMemberRecntCheckItem> arr = new ArrayList<>();
        arr.add(roseMemberTrackItem);

        data.setTracks(arr);
        // Asks whether the member service already has a record for this track. An id means its
        // rating is updated; otherwise a record is created. Both use the new mFavCnt as the star
        // count.
        RoseMemberCall.getRecentCheck(mContext, "track", data, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                RoseMemberRecentCheckResponseData checkData = (RoseMemberRecentCheckResponseData) response.body();

                if (checkData != null && checkData.getId() != null)
                    roseSetRatingInfo(checkData.getId());
                else
                    createRating();
            }

            @Override
            public void onFail() {

            }
        });

        if (mPlayer != null && mPlayer.getCurrentItem() != null) {
            TidalModeItem.TYPE type = TidalModeItem.TYPE.TRACK;

            if (Utils.isVideoType(mPlayer.getCurrentItem()))
                type = TidalModeItem.TYPE.VIDEO;

            String trackId = String.valueOf(mPlayer.getCurrentItem().getId());
            FavoritesAPI api = new FavoritesAPI();
            // The favorite list is updated separately. addRemoveFavorit receives the inverse of
            // isAddFavorite.
            api.addRemoveFavorit(mContext, mPlayer.getCurrentItem(), !isAddFavorite, type, trackId, false, new FavoritesAPI.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.favorite_state_change"));
                }

                @Override
                public void onFail() {

                }
            });

        }

    }

    /**
     * Creates a member record for the current track with its title, id, artwork, duration and the
     * full item. It is marked favorite whenever the star count is non-zero, and state listeners
     * refresh on success.
     */
    private void createRating() {
        TidalItems tidalItems = mPlayer.getCurrentItem();

        RoseMemberTrackItem trackItem = new RoseMemberTrackItem();
        trackItem.setTitle(tidalItems.getTitle());
        trackItem.setClientKey(String.valueOf(tidalItems.getId()));
        trackItem.setThumbnailUrl(getRoseImageUrl(tidalItems));
        trackItem.setType(ControlConst.PLAY_TYPE.TIDAL.toString());

        trackItem.setStar(mFavCnt);
        trackItem.setFavorite(mFavCnt != 0);
        trackItem.setData(tidalItems);
        trackItem.setDuration(tidalItems.getDuration());

        ArrayList<RoseMemberTrackItem> arr = new ArrayList<>();
        arr.add(trackItem);

        RoseMemberRatingData ratingData = new RoseMemberRatingData();
        ratingData.setTracks(arr);

        RoseMemberCall.setCreate(mContext, "TRACK", ratingData, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                mPlayer.refreshNow();

                sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH"));

                mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.favorite_state_change"));
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Updates an existing member record by id with the current star count, marking it favorite
     * when that count is non-zero.
     */
    private void roseSetRatingInfo(int id) {
        RoseMemberTrackItem trackItem = new RoseMemberTrackItem();
        trackItem.setId(id);
        trackItem.setType(ControlConst.PLAY_TYPE.TIDAL.toString());

        RoseMemberRatingInfo ratingInfo = new RoseMemberRatingInfo();
        ratingInfo.setStar(mFavCnt);
        ratingInfo.setFavorite(mFavCnt != 0);

        RoseMemberRatingData data = new RoseMemberRatingData();
        data.setRatingInfo(ratingInfo);
        data.setTrack(trackItem);

        RoseMemberCall.setRating(mContext, "TRACK", data, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                mPlayer.refreshNow();

                sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH"));
                mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.favorite_state_change"));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Resets the star count to 0 at once, then loads the stored count for the current track
     * asynchronously. Favorite listeners are told only when a rating comes back.
     */
    public void getTrackRoseFav() {
        mFavCnt = 0;
        TidalItems item = mPlayer.getCurrentItem();

        RoseRatingData ratingData = new RoseRatingData();
        ratingData.mediaType = ControlConst.PLAY_TYPE.TIDAL.toString();

        ArrayList<FavoriteContentDto> arr = new ArrayList<>();
        FavoriteContentDto dto = new FavoriteContentDto();
        dto.clientKey = String.valueOf(item.getId());
        arr.add(dto);

        ratingData.contents = arr;

        RoseMemberCall.getRating(mContext, "TRACK", ratingData, new RoseMemberCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                RoseRatingResponse ratingResponse = (RoseRatingResponse) response.body();

                if (ratingResponse != null && ratingResponse.contents != null && ratingResponse.contents.size() != 0) {
                    mFavCnt = ratingResponse.contents.get(0).star;
                    sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.favorite_state_change"));
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Builds the album artwork URL with the cover id's dashes turned into path slashes and a
     * 750x750 size. Without an album cover, the result is an empty string.
     */
    private String getRoseImageUrl(TidalItems item) {
        String key = "";

        if (item.getAlbum() != null && item.getAlbum().getCover() != null)
            key = "https://resources.tidal.com/images/" + item.getAlbum().getCover().replace("-", "/") + "/750x750.jpg";

        return key;
    }

    /**
     * Returns the list used as the published thumbnail. It holds the 640x640 album artwork URL
     * (empty without a cover), then an optional cache flag, then hi-res and meta-tag flags as
     * "name:value" strings.
     */
    private ArrayList<String> getImageUrl(TidalItems tidalItems) {
        ArrayList<String> key = new ArrayList<>();

        String albumKey = "";

        if (tidalItems.getAlbum() != null && tidalItems.getAlbum().getCover() != null)
            albumKey = "https://resources.tidal.com/images/" + tidalItems.getAlbum().getCover().replace("-", "/") + "/640x640.jpg";

        key.add(albumKey);

        // The cache flag is added only when the track plays from the music cache, or from a
        // complete local cache file with cache play on. Otherwise the entry is missing rather than
        // false.
        boolean isCacheUrlExist = mIsMusicCache ? true : (mIsUseCachePlay && mCurCacheUrlExists && mIsCompleteFile) ? true : false;
        if (isCacheUrlExist) {
            key.add("isCache:" + isCacheUrlExist);
        }

        key.add("isHires:" + UtilsKt.Companion.isTidalHires(tidalItems));
        key.add("isMetaTag:" + UtilsKt.Companion.isTidalMetaTag(tidalItems));

        return key;
    }

    /**
     * Requests a stream URL for a track at the stored quality. A non-null body calls the
     * listener's onSuccess and then schedules a cache download. A null body or a total error calls
     * onFail. A null listener is allowed.
     */
    private void requestTrackPlay(final int trackId, final FavoritesAPI.onCallNetworkListener listener) {
        HashMap hashMap = SharedPrefManager.getHeader(mContext);
        // The stored quality setting is an index into the quality value array; setting 1 picks the
        // array's second entry.
        String tempQuality = mContext.getResources().getStringArray(R.array.tidal_sound_quality_value)[SharedPrefManager.getSoundQuality(mContext)];
        Call<TrackStreamResponse> call = ServiceGenerator.createService(API.Client.class).requestTrackPlay(hashMap, trackId, tempQuality);

        try {
            ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(false, new ServiceGenerator.RequestEvent.onListener() {

                @Override
                public void onResponse(Response response) {
                    TrackStreamResponse track = (TrackStreamResponse) response.body();

                    if (track != null) {
                        if (listener != null)
                            listener.onSuccess(response);

                        // Every successful request also schedules a cache download of the stream,
                        // after the listener has run.
                        sendCache(trackId, track.getUrl());
                    } else {
                        if (listener != null)
                            listener.onFail();
                    }
                }

                @Override
                public void onTotalError(int i, String msg) {
                    LogUtil.logD(TAG, "requestTrackPlay onTotalError msg = " + msg);
                    if (listener != null)
                        listener.onFail();
                }

                @Override
                public void onFailure(retrofit2.Call call, Throwable t) {

                }
            }));
        } catch (NullPointerException e) {

        }
    }

    /**
     * Runs queued playback switches one at a time on a single background thread, so rapid start
     * requests cannot overlap.
     */
    public static class QueueTaskManager {
        private static final int CNT = 1;
        private static QueueTaskManager mQueueTaskManager;
        /**
         * Holds at most 100 tasks; put blocks the caller while the queue is full.
         */
        static BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(100);
        static ArrayList<Thread> consumers;

        static {
            // The single consumer thread starts when the class is first used and keeps running for
            // the life of the process.
            consumers = new ArrayList<>(CNT);
            consumers.add(new Thread(new Consumer(Integer.toString(0))));
            consumers.get(0).start();
        }

        /**
         * Lazily creates the shared instance. The queue and consumer are static, so every instance
         * feeds the same thread.
         */
        public static QueueTaskManager getInstance() {
            if (mQueueTaskManager == null)
                mQueueTaskManager = new QueueTaskManager();
            return mQueueTaskManager;
        }

        public void put(Runnable runnable) {
            try {
                queue.put(runnable);
            } catch (InterruptedException e) {

            }
        }

        public static class Consumer implements Runnable {
            private String name;

            public Consumer(String name) {
                this.name = name;
            }

            @Override
            public void run() {
                // runs queued tasks one by one, forever
                while (true) {
                    // Takes one task at a time, runs it, then sleeps 50 ms before the next. Any
                    // exception, including one thrown by a task, is swallowed, so the loop keeps
                    // serving the queue.
                    try {
                        queue.take().run();
                        Thread.sleep(50);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
