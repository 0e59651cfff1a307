package com.renmeren.rosetidal.common;

/**
 * A callback interface notified when fast scrolling starts and stops.
 */
public interface OnFastScrollStateChangeListener {

    /**
     * Called when fast scrolling starts.
     */
    void onFastScrollStart();

    /**
     * Called when fast scrolling stops.
     */
    void onFastScrollStop();
}
