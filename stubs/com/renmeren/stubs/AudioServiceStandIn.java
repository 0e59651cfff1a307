package com.renmeren.stubs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;
import com.renmeren.remotecontrol.define.ControlConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's audio service, com.renmeren.multiscreen.mybox/
 * com.renmeren.audio.RoseAudioPlayService (IRoseAudioPlaybackService). It decodes nothing. Per
 * play type it keeps the data source, the next URLs, the state, the position and the duration it
 * is told; it sends the audio service's rose.audio.* broadcasts and, on the main looper, calls the
 * registered IRoseAudioCallbacks when playback starts, completes or fails. A test plays the part
 * of the decoder with complete() and fail().
 */
public class AudioServiceStandIn extends IRoseAudioPlaybackService.Stub {
    public static final String STATE_OPENING = "opening";
    public static final String STATE_PLAYING = "playing";
    public static final String STATE_PAUSED = "paused";
    public static final String STATE_EOF = "eof";
    public static final String STATE_CLOSED = "closed";

    /** What the service keeps for one play type. */
    public static final class Player {
        public String mDataSource;
        public final List<String> mNextUrls = new ArrayList<>();
        public String mState = STATE_CLOSED;
        public long mPosition;
        public long mDuration;
        public int mSerial;
        public CurrentStateItem mMediaState;
    }

    /** Every call as "name arg1 arg2 ...", in order. */
    public final List<String> mCalls = Collections.synchronizedList(new ArrayList<>());
    public boolean mIsMediaPlayService;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Player> mPlayers = new HashMap<>();
    // Each callback with the play type that was current when it registered.
    private final Map<IBinder, IRoseAudioCallback> mCallbacks = new LinkedHashMap<>();
    private final Map<IBinder, String> mCallbackTypes = new HashMap<>();
    private String mCurrentMedia = ControlConst.PLAY_TYPE.NONE.toString();

    private interface Event {
        void send(IRoseAudioCallback callback, RoseAudioItem item) throws RemoteException;
    }

    public AudioServiceStandIn(Context context) {
        mContext = context;
    }

    public synchronized Player player(String playType) {
        Player player = mPlayers.get(playType);
        if (player == null) {
            player = new Player();
            mPlayers.put(playType, player);
        }
        return player;
    }

    public synchronized List<IRoseAudioCallback> callbacks() {
        return new ArrayList<>(mCallbacks.values());
    }

    /**
     * The decoder reached the end: it moves to the next URL (gapless) and reports that start as an
     * opened source's, once the callbacks have heard of the move, or stops at eof.
     */
    public synchronized void complete(String playType) {
        Player player = player(playType);
        if (!player.mNextUrls.isEmpty()) {
            player.mDataSource = player.mNextUrls.remove(0);
            player.mPosition = 0;
            player.mSerial++;
            player.mState = STATE_PLAYING;
            post(playType, (cb, item) -> cb.onCompletionGapless(playType, item));
            post(playType, (cb, item) -> cb.onPlayStart(playType, item));
            mHandler.post(() -> mContext.sendBroadcast(new Intent("rose.audio.open.start")));
        } else {
            player.mState = STATE_EOF;
            post(playType, (cb, item) -> cb.onCompletion(playType, item));
            mContext.sendBroadcast(new Intent("rose.audio.eof.completion"));
        }
    }

    /** The source could not be opened or broke off. */
    public synchronized void fail(String playType) {
        player(playType).mState = STATE_CLOSED;
        post(playType, (cb, item) -> cb.onError(playType, item));
        mContext.sendBroadcast(new Intent("rose.audio.open.error"));
    }

    private void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        mCalls.add(line.toString());
    }

    private synchronized RoseAudioItem audioItem(String playType) {
        Player player = player(playType);
        RoseAudioItem item = new RoseAudioItem();
        item.setType(playType);
        item.setState(player.mState);
        item.setPos(String.valueOf(player.mPosition));
        item.setnSerial(player.mSerial);
        return item;
    }

    /** Delivers to the callbacks registered by the time the main looper runs it, as a binder would. */
    private void post(String playType, Event event) {
        mHandler.post(() -> {
            RoseAudioItem item = audioItem(playType);
            for (IRoseAudioCallback callback : callbacks()) {
                try {
                    event.send(callback, item);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public synchronized void setMedia(String playType) {
        record("setMedia", playType);
        mCurrentMedia = playType;
    }

    @Override
    public synchronized void setMediaPlayService(boolean isMediaPlayService) {
        record("setMediaPlayService", isMediaPlayService);
        mIsMediaPlayService = isMediaPlayService;
    }

    /** Opens the source and starts it; an empty path fails to open. */
    @Override
    public synchronized void setDataSource(String playType, String path, long pos) {
        record("setDataSource", playType, path, pos);
        Player player = player(playType);
        player.mDataSource = path;
        player.mNextUrls.clear();
        player.mPosition = pos;
        player.mSerial++;
        player.mState = STATE_OPENING;
        mContext.sendBroadcast(new Intent("rose.audio.data.source"));
        if (path == null || path.isEmpty()) {
            fail(playType);
            return;
        }
        final int serial = player.mSerial;
        mHandler.post(() -> {
            synchronized (this) {
                if (player.mSerial != serial || !STATE_OPENING.equals(player.mState)) {
                    return;
                }
                player.mState = STATE_PLAYING;
            }
            post(playType, (cb, item) -> cb.onPlayStart(playType, item));
            mContext.sendBroadcast(new Intent("rose.audio.open.start"));
        });
    }

    @Override
    public synchronized void addPlayNextUrl(String playType, String url) {
        record("addPlayNextUrl", playType, url);
        player(playType).mNextUrls.add(url);
    }

    @Override
    public synchronized void replacePlayUrl(String playType, String url) {
        record("replacePlayUrl", playType, url);
        player(playType).mNextUrls.clear();
        player(playType).mNextUrls.add(url);
    }

    @Override
    public synchronized void removeNextUrl(String playType) {
        record("removeNextUrl", playType);
        player(playType).mNextUrls.clear();
    }

    @Override
    public synchronized void play(String playType) {
        record("play", playType);
        Player player = player(playType);
        if (STATE_PAUSED.equals(player.mState)) {
            player.mState = STATE_PLAYING;
            post(playType, (cb, item) -> cb.onStateChanged(playType, item, true));
            mContext.sendBroadcast(new Intent("rose.audio.pause.play"));
        }
    }

    @Override
    public synchronized void pause(String playType) {
        record("pause", playType);
        Player player = player(playType);
        if (STATE_PLAYING.equals(player.mState)) {
            player.mState = STATE_PAUSED;
            post(playType, (cb, item) -> cb.onStateChanged(playType, item, false));
            mContext.sendBroadcast(new Intent("rose.audio.pause"));
        }
    }

    @Override
    public synchronized void stop(String playType) {
        record("stop", playType);
        Player player = player(playType);
        player.mState = STATE_CLOSED;
        player.mPosition = 0;
    }

    @Override
    public synchronized void seek(String playType, long pos) {
        record("seek", playType, pos);
        player(playType).mPosition = pos;
    }

    @Override
    public synchronized long position(String playType) {
        return player(playType).mPosition;
    }

    @Override
    public synchronized long duration(String playType) {
        return player(playType).mDuration;
    }

    @Override
    public synchronized boolean isPlaying(String playType) {
        return STATE_PLAYING.equals(player(playType).mState);
    }

    @Override
    public synchronized String currentAudioPlay() {
        return mCurrentMedia;
    }

    /** Nothing is decoded, so there is no stream information to tell. */
    @Override
    public String getAudioTrackInfo(String playType) {
        return "";
    }

    @Override
    public synchronized RoseAudioItem getAudioData() {
        return mPlayers.containsKey(mCurrentMedia) ? audioItem(mCurrentMedia) : null;
    }

    @Override
    public synchronized CurrentStateItem getMediaState() {
        Player player = mPlayers.get(mCurrentMedia);
        return player == null ? null : player.mMediaState;
    }

    @Override
    public synchronized void setMediaState(String playType, CurrentStateItem state) {
        player(playType).mMediaState = state;
    }

    @Override
    public synchronized void clearMedia() {
        record("clearMedia");
        forget(mCurrentMedia);
    }

    @Override
    public synchronized void clearMediaType(String playType) {
        record("clearMediaType", playType);
        forget(playType);
    }

    private void forget(String playType) {
        mPlayers.remove(playType);
        if (playType.equals(mCurrentMedia)) {
            mCurrentMedia = ControlConst.PLAY_TYPE.NONE.toString();
        }
    }

    @Override
    public synchronized void registerCallback(IRoseAudioCallback callback) {
        record("registerCallback", mCurrentMedia);
        if (callback != null) {
            mCallbacks.put(callback.asBinder(), callback);
            mCallbackTypes.put(callback.asBinder(), mCurrentMedia);
        }
    }

    @Override
    public synchronized void removeCallback(String playType) {
        record("removeCallback", playType);
        for (IBinder binder : new ArrayList<>(mCallbackTypes.keySet())) {
            if (playType.equals(mCallbackTypes.get(binder))) {
                mCallbackTypes.remove(binder);
                mCallbacks.remove(binder);
            }
        }
    }
}
