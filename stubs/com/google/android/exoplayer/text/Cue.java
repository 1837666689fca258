package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer r1 (no registry serves it), the player engine the local player is built on: the constants and views the app names. The engine is not rebuilt. A caption cue: its text.
 */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
