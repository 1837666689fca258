package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Stand-in for the Cast Companion Library, which no registry serves: the members the app calls, over the real Cast SDK types. No cast device is ever found here, so it never connects and playback calls fail as when disconnected.
 */
public interface VideoCastConsumer {
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onConnected();

    void onDisconnected();

    void onDataMessageReceived(String message);

    void onVolumeChanged(double volume, boolean isMute);

    void onRemoteMediaPlayerMetadataUpdated();

    void onRemoteMediaPlayerStatusUpdated();

    void onMediaLoadResult(int statusCode);

    void onTextTrackEnabledChanged(boolean isEnabled);
}
