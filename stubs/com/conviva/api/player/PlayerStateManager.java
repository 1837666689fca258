package com.conviva.api.player;

import com.conviva.api.Client;

/**
 * Stand-in for the Conviva video-quality SDK, which no registry serves: the members the app calls, reporting nothing.
 */
public class PlayerStateManager {
    public void sendError(String message, Client.ErrorSeverity severity) {
    }

    public void setDuration(int seconds) {
    }

    public void setBitrateKbps(int kbps) {
    }
}
