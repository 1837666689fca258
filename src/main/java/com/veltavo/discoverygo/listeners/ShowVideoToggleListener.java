package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/**
 * Like show and video selection, but also gets a toggle; forward gives its direction.
 */
public interface ShowVideoToggleListener {
    void onShow(Show show);
    void onVideo(Video video);
    void onToggle(boolean forward);
    void onVideoAction(Video video);
}
