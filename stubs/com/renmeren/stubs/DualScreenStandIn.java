package com.renmeren.stubs;

import com.renmeren.dualvideoscreen.IDualVideoScreen;
import com.renmeren.view.music.IRemoteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's dual-screen service,
 * com.renmeren.rosedualservice/.service.DualWindowService (IDualVideoScreen). It records the calls
 * it gets and keeps one IRemoteCallback per name, so that a test can play the second screen
 * through callback(name).
 */
public class DualScreenStandIn extends IDualVideoScreen.Stub {
    /** Every call as "name arg", in order. */
    public final List<String> mCalls = new ArrayList<>();
    private final Map<String, IRemoteCallback> mCallbacks = new HashMap<>();

    public synchronized IRemoteCallback callback(String name) {
        return mCallbacks.get(name);
    }

    @Override
    public synchronized boolean registerCallback(String name, IRemoteCallback callback) {
        mCalls.add("registerCallback " + name);
        if (callback == null) {
            return false;
        }
        mCallbacks.put(name, callback);
        return true;
    }

    @Override
    public synchronized void unregisterCallback(String name) {
        mCalls.add("unregisterCallback " + name);
        mCallbacks.remove(name);
    }
}
