package com.renmeren.stubs;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosequeue.IQueueCallback;
import com.renmeren.rosequeue.IQueueService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the device's queue app service, com.renmeren.rosequeue/.service.QueueService
 * (IQueueService). It keeps the play list that setOpenPlaylist hands it (read from the data file
 * the player app wrote under <external storage>/ROSE_WARE, which it deletes after reading), the
 * current item, shuffle and repeat, and calls back the IQueueCallback registered for an item's
 * play type, like a queue: setQueueSingleSource for the item to play, setNextAddSource for the
 * next one once playback starts, setQueueGapLessSource when the audio moved on by itself, and
 * onQueueCompletion at the end of the list. Callbacks run on the calling thread. Whenever its
 * current item changes it sends the queue's queue.track.change broadcast. Members that the app
 * never calls throw.
 */
public class QueueServiceStandIn extends IQueueService.Stub {
    public static final int TYPE_CLEAR_ADD = 12;
    public static final int TYPE_ADD_LAST = 13;
    public static final int TYPE_PLAY_NOW = 15;
    public static final int TYPE_ADD_NEXT = 16;
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;
    // onError codes after which the player cannot play anything: no network, not logged in.
    private static final int ERROR_NETWORK = 2;
    private static final int ERROR_LOGIN = 3;

    /** One queued item: the play type that plays it and its JSON. */
    public static final class Entry {
        public final String mMode;
        public final String mJson;

        Entry(String mode, String json) {
            mMode = mode;
            mJson = json;
        }
    }

    /** Every call as "name arg1 arg2 ...", in order. */
    public final List<String> mCalls = Collections.synchronizedList(new ArrayList<>());
    /** The items in list order; mOrder holds them in play order (shuffled or not). */
    public final List<Entry> mItems = new ArrayList<>();
    private final List<Entry> mOrder = new ArrayList<>();
    private final Map<String, IQueueCallback> mCallbacks = new HashMap<>();
    private final Random mRandom = new Random();
    private final Context mContext;
    private volatile int mShuffle;
    private volatile int mRepeat = REPEAT_NONE;
    private boolean mRecommandMode;
    private Entry mCurrent;
    private Entry mHandedNext;
    private boolean mFinished;

    public QueueServiceStandIn(Context context) {
        mContext = context;
    }

    public synchronized Entry current() {
        return mCurrent;
    }

    public synchronized IQueueCallback callback(String mode) {
        return mCallbacks.get(mode);
    }

    private void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        mCalls.add(line.toString());
    }

    /** Reads and deletes the data file the player app wrote; null when it is missing. */
    private JsonArray readDataFile(String name) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), "ROSE_WARE"), name + ".json");
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, JsonArray.class);
        } catch (IOException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    private void play(Entry entry) throws RemoteException {
        mCurrent = entry;
        mHandedNext = null;
        mFinished = false;
        mContext.sendBroadcast(new Intent("queue.track.change"));
        IQueueCallback callback = mCallbacks.get(entry.mMode);
        if (callback != null) {
            callback.setQueueSingleSource(entry.mJson);
        }
    }

    /** Plays next, or ends the queue when there is no next item. */
    private void playOrFinish(Entry next) throws RemoteException {
        if (next != null) {
            play(next);
        } else {
            finish();
        }
    }

    private void finish() throws RemoteException {
        mHandedNext = null;
        mFinished = true;
        IQueueCallback callback = mCallbacks.get(mCurrent.mMode);
        if (callback != null) {
            callback.onQueueCompletion(mCurrent.mMode);
            if (mRecommandMode) {
                callback.setRecommandSource(mCurrent.mMode, mCurrent.mJson);
            }
        }
    }

    /** The item after the current one as playback goes on by itself, or null at the end. */
    private Entry nextEntry() {
        if (mCurrent == null) {
            return null;
        }
        if (mRepeat == REPEAT_CURRENT) {
            return mCurrent;
        }
        return step(1, mRepeat == REPEAT_ALL);
    }

    private Entry step(int by, boolean wrap) {
        int i = mOrder.indexOf(mCurrent) + by;
        if (i >= 0 && i < mOrder.size()) {
            return mOrder.get(i);
        }
        return wrap && !mOrder.isEmpty() ? mOrder.get((i + mOrder.size()) % mOrder.size()) : null;
    }

    /** Hands the player the next item to prepare, when the same player plays it. */
    private void handNext(boolean replace) throws RemoteException {
        Entry next = nextEntry();
        IQueueCallback callback = mCurrent == null ? null : mCallbacks.get(mCurrent.mMode);
        if (next == null || callback == null || !next.mMode.equals(mCurrent.mMode)) {
            if (replace && callback != null) {
                callback.setNextSourceRemove();
            }
            mHandedNext = null;
            return;
        }
        mHandedNext = next;
        callback.setNextAddSource(next.mJson, replace);
    }

    /** After the order changed: tells the player when the next item it prepared is no longer next. */
    private void renewNext() throws RemoteException {
        if (mHandedNext != null && nextEntry() != mHandedNext) {
            handNext(true);
        }
    }

    private void rebuildOrder() {
        mOrder.clear();
        mOrder.addAll(mItems);
        if (mShuffle == 1 && mCurrent != null) {
            mOrder.remove(mCurrent);
            Collections.shuffle(mOrder, mRandom);
            mOrder.add(0, mCurrent);
        }
    }

    @Override
    public int getShuffle() {
        return mShuffle;
    }

    @Override
    public int getRepeat() {
        return mRepeat;
    }

    @Override
    public synchronized String getCurrentTrackPlayer() {
        return mCurrent == null ? ControlConst.PLAY_TYPE.NONE.toString() : mCurrent.mMode;
    }

    /** -1 toggles. */
    @Override
    public synchronized void setShuffle(String uuid, int shuffle) throws RemoteException {
        record("setShuffle", uuid, shuffle);
        mShuffle = shuffle < 0 ? 1 - mShuffle : shuffle;
        rebuildOrder();
        renewNext();
    }

    /** -1 cycles none, all, current. */
    @Override
    public synchronized void setRepeat(String uuid, int repeat) throws RemoteException {
        record("setRepeat", uuid, repeat);
        if (repeat >= 0) {
            mRepeat = repeat;
        } else {
            mRepeat = mRepeat == REPEAT_NONE ? REPEAT_ALL : mRepeat == REPEAT_ALL ? REPEAT_CURRENT : REPEAT_NONE;
        }
        renewNext();
    }

    /**
     * The player app's call, as PlayControl makes it: (play type, data file name, -, start
     * position, queue type 12/13/15/16, shuffle -1 keep / 0 off / 1 on).
     */
    @Override
    public synchronized void setOpenPlaylist(String mode, String dataName, String uuid, int position, int type, int shuffle) throws RemoteException {
        record("setOpenPlaylist", mode, dataName, uuid, position, type, shuffle);
        JsonArray data = readDataFile(dataName);
        if (data == null || data.size() == 0) {
            return;
        }
        List<Entry> added = new ArrayList<>();
        for (JsonElement item : data) {
            added.add(new Entry(mode, item.toString()));
        }
        int start = shuffle == 1 ? mRandom.nextInt(added.size()) : Math.max(0, Math.min(position, added.size() - 1));
        if (shuffle >= 0) {
            mShuffle = shuffle;
        }
        if (mCurrent == null && (type == TYPE_ADD_LAST || type == TYPE_PLAY_NOW || type == TYPE_ADD_NEXT)) {
            type = TYPE_CLEAR_ADD;
        }
        switch (type) {
            case TYPE_CLEAR_ADD:
                mItems.clear();
                mItems.addAll(added);
                mCurrent = added.get(start);
                rebuildOrder();
                play(mCurrent);
                break;
            case TYPE_ADD_LAST:
                mItems.addAll(added);
                mOrder.addAll(added);
                renewNext();
                break;
            case TYPE_PLAY_NOW:
            case TYPE_ADD_NEXT:
                mItems.addAll(mItems.indexOf(mCurrent) + 1, added);
                mOrder.addAll(mOrder.indexOf(mCurrent) + 1, added);
                if (type == TYPE_PLAY_NOW) {
                    play(added.get(start));
                } else {
                    renewNext();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onPrevPlay() throws RemoteException {
        record("onPrevPlay");
        if (mCurrent != null) {
            Entry prev = step(-1, mRepeat != REPEAT_NONE);
            play(prev != null ? prev : mCurrent);
        }
    }

    @Override
    public synchronized void onNextPlay(int type) throws RemoteException {
        record("onNextPlay", type);
        if (mCurrent != null) {
            playOrFinish(step(1, mRepeat != REPEAT_NONE));
        }
    }

    /** A player could not play the current item: the queue skips to the next one, not round. */
    @Override
    public synchronized void onError(String mode, int code) throws RemoteException {
        record("onError", mode, code);
        if (mCurrent == null || code == ERROR_NETWORK || code == ERROR_LOGIN) {
            return;
        }
        playOrFinish(step(1, false));
    }

    @Override
    public synchronized void onCompletion(String mode) throws RemoteException {
        record("onCompletion", mode);
        if (mCurrent != null) {
            playOrFinish(nextEntry());
        }
    }

    @Override
    public synchronized void onPlayStart(String mode) throws RemoteException {
        record("onPlayStart", mode);
        if (mCurrent != null) {
            handNext(false);
        }
    }

    /** The audio moved on to the prepared next item by itself. */
    @Override
    public synchronized void onGapLess(String mode) throws RemoteException {
        record("onGapLess", mode);
        if (mHandedNext == null) {
            return;
        }
        String previousMode = mCurrent.mMode;
        mCurrent = mHandedNext;
        mHandedNext = null;
        mContext.sendBroadcast(new Intent("queue.track.change"));
        IQueueCallback callback = mCallbacks.get(mCurrent.mMode);
        if (callback != null) {
            callback.setQueueGapLessSource(previousMode, mCurrent.mJson);
        }
        // The audio reports the new item's start next, and onPlayStart hands on the one after it.
    }

    /** Tells a player that registers the item of its own that the queue is on. */
    @Override
    public synchronized void registerCallback(IQueueCallback callback, String id) throws RemoteException {
        record("registerCallback", id);
        mCallbacks.put(id, callback);
        if (callback != null && mCurrent != null && mCurrent.mMode.equals(id)) {
            callback.setQueueTrackInit(id, mCurrent.mJson);
        }
    }

    /** The device's recommend switch: at the end of the list the queue asks the player for more. */
    @Override
    public synchronized void setRecommandMode(boolean mode) {
        record("setRecommandMode", mode);
        mRecommandMode = mode;
    }

    @Override
    public synchronized boolean getRecommandMode() {
        return mRecommandMode;
    }

    /** The recommended items (a data file of track items) join the list; a finished queue plays on. */
    @Override
    public synchronized void setRecommand(String mode, String dataName) throws RemoteException {
        record("setRecommand", mode, dataName);
        JsonArray data = readDataFile(dataName);
        if (data == null || data.size() == 0) {
            return;
        }
        List<Entry> added = new ArrayList<>();
        for (JsonElement item : data) {
            JsonObject track = item.getAsJsonObject();
            String tag = track.has("PLAY_TAG") ? track.get("PLAY_TAG").getAsString() : mode;
            added.add(new Entry(tag, track.get("track").getAsString()));
        }
        mItems.addAll(added);
        mOrder.addAll(added);
        if (mFinished) {
            play(added.get(0));
        }
    }

    @Override
    public String getCurrentQueueMode() {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public String getCurrentTrackInfo() {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public String getModeQueuePlayListPaging(String mode, int start, int page) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public String getModeQueuePlayList(String mode) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public List<String> getQueuePlayer() {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public long position() {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void addPlaylist(String playlistid, String title) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void playModeStart(String mode, int position) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void deleteQueue(String uuid, int[] deletePosition) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void modifyQueue(String uuid, int[] deletePosition, int[] insertPosition) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void setRecommandPlay(int position) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public String getRecommand() {
        throw new UnsupportedOperationException("not called by the app");
    }
}
