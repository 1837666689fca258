package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

/**
 * Stand-in for the Cast Companion Library, which no registry serves: the members the app calls, over the real Cast SDK types. No cast device is ever found here, so it never connects and playback calls fail as when disconnected.
 */
public class NoConnectionException extends Exception {
    public NoConnectionException() {
    }

    public NoConnectionException(String message) {
        super(message);
    }
}
