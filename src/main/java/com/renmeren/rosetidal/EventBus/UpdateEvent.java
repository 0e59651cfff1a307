/*
 * Event carrying a kind, which is only ever REFRESH, and which favorite list changed, album or
 * track; both values are set once in the constructor.
 */
package com.renmeren.rosetidal.EventBus;

public class UpdateEvent {
    public enum TYPE {
        REFRESH
    }

    public enum STATE {
        ALBUM_FAVORITE,
        TRACK_FAVORITE
    }

    private TYPE mType;
    private final STATE mState;

    public UpdateEvent(TYPE type, STATE state) {
        mType = type;
        mState = state;
    }

    public STATE getmState() {
        return mState;
    }

    public TYPE getmType() {
        return mType;
    }

}
