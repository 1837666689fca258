/*
 * Told when a live stream is handed over and when live playback stops.
 */
package com.veltavo.discoverygo.fragments.player.listeners;

import com.veltavo.discoverygo.models.api.LiveStream;

public interface LiveStreamListener {
    void onLiveStream(LiveStream liveStream);
    void onLiveStop();
}
