package com.veltavo.discoverygo.listeners;

/**
 * Receives play, pause and end events, and a boolean for each change in playing state.
 */
public interface PlaybackStateListener {
    void onPlayingChanged(boolean playing);
    void onPlay();
    void onPaused();
    void onEnd();
}
