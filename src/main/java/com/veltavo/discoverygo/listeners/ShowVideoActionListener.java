package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/**
 * Adds show selection, playing a video and the episode list's "more shows" link to the video actions.
 */
public interface ShowVideoActionListener extends VideoActionListener {
    void onShowSelected(Show show);
    void onVideoPlayed(Video video);
    void onMoreShowsClicked();
}
