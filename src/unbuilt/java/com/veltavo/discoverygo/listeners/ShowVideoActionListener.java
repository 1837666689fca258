package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/**
 * Adds show selection, a play request and finish to the video actions.
 */
public interface ShowVideoActionListener extends VideoActionListener {
    void onShow(Show show);
    void onVideoPlay(Video video);
    void onFinish();
}
