package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.LiveStream;

/**
 * EventListener for live stream objects
 *
 */
public interface LiveStreamListener {

    /** Called when a LiveStream item is selected */
    void onLiveStreamSelected(LiveStream liveStream);

}
