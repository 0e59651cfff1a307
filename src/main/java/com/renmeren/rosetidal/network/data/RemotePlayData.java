/*
 * Holds a play request: whether to play everything, the TidalModeItem to play, and the current
 * position. It has getters only.
 */
package com.renmeren.rosetidal.network.data;

public class RemotePlayData {
    private boolean isAllPlay;
    private TidalModeItem tidalModeItem;
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public TidalModeItem getTidalModeItem() {
        return tidalModeItem;
    }

    public boolean isAllPlay() {
        return isAllPlay;
    }
}
