package com.renmeren.remotecontrol.define;

/**
 * Constants shared with the remote control and the device's other music apps.
 */
public class ControlConst {
    /**
     * The source that is playing. Callers send and compare the plain names (toString()), so the
     * names must stay as they are.
     */
    public enum PLAY_TYPE {
        /**
         * Reordering these entries changes their ordinal() values, so a new source goes at the
         * end.
         */
        NONE, MUSIC, TIDAL, TIDAL_VIDEO, QOBUZ, BUGS, DLNA, YOUTUBE
    }
}
