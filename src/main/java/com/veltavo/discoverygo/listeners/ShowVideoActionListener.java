package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/**
 * Adds show selection, playing a video and the show's play button to the video actions.
 */
public interface ShowVideoActionListener extends VideoActionListener {
    void onShowSelected(Show show);
    void onVideoPlayed(Video video);
    void onPlayClicked();
}
