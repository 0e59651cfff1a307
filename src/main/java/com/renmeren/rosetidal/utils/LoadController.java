package com.renmeren.rosetidal.utils;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * The video player's load control: ExoPlayer's DefaultLoadControl with its default buffers.
 */
public class LoadController extends DefaultLoadControl {
}
