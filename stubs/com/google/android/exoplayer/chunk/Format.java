package com.google.android.exoplayer.chunk;

/**
 * Stand-in for ExoPlayer r1 (no registry serves it), the player engine the local player is built on: the constants and views the app names. The engine is not rebuilt. A stream format: its bitrate.
 */
public class Format {
    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
