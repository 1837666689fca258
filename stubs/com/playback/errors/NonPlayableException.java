package com.playback.errors;

/**
 * Stand-in for the player module's error (under the package the app names; no registry serves it)
 * that a stream cannot be played.
 */
public class NonPlayableException extends Exception {
    public NonPlayableException(String message) {
        super(message);
    }
}
