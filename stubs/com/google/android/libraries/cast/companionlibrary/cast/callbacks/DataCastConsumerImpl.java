package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import com.google.android.gms.cast.CastDevice;

/**
 * Stand-in for the Cast Companion Library, which no registry serves: the members the app calls, over the real Cast SDK types. No cast device is ever found here, so it never connects and playback calls fail as when disconnected.
 */
public class DataCastConsumerImpl {
    public void onConnected() {
    }

    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }
}
