/*
 * Receives the live stream that was selected, through one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.LiveStream;

public interface LiveStreamSelectListener {
    void onLiveStreamSelected(LiveStream liveStream);
}
