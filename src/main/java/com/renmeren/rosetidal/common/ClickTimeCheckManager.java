/*
 * Throttle that accepts a call only once the given number of milliseconds has passed since the
 * last accepted one.
 */
package com.renmeren.rosetidal.common;

public class ClickTimeCheckManager {
    private long mClickTime;

    private long mFirstClickTime = 0;

    public ClickTimeCheckManager(long mClickTime) {
        this.mClickTime = mClickTime;
    }

    public boolean checkTime() {
        // With 150 ms, after a pass at time t, a call at t+100 returns true and one at t+151
        // returns false.
        if (System.currentTimeMillis() > mFirstClickTime + mClickTime) {
            mFirstClickTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }
}
