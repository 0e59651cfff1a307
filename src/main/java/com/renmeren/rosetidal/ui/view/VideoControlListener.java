/*
 * Callbacks for video playback controls; onPlayPause returns a boolean, and onNext takes an int
 * type.
 */
package com.renmeren.rosetidal.ui.view;

public interface VideoControlListener {
    void onShuffle();
    void onNext(int type);
    void onPrev();
    boolean onPlayPause();
    void onReset();

    void onPlaylistAdd();

    void onFavorite();
    void onRepeat();

}
