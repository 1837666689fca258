package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1 (no registry serves it), the player engine the local player is built on: the constants and views the app names. The engine is not rebuilt.
 */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
