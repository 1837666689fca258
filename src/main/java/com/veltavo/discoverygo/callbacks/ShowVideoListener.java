/*
 * Reports selecting a show, and selecting or playing a video, as three separate callbacks.
 */
package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/**
 * EventListener for Show and Video-related events
 *
 */
public interface ShowVideoListener {

    void onShowSelected(Show show);

    void onVideoSelected(Video video);

    void onVideoPlayed(Video video);

}
