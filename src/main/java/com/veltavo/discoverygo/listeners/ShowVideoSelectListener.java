/*
 * Receives a selected show or a selected video, with a separate callback for resuming a video.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

public interface ShowVideoSelectListener {
    void onShowSelected(Show show);
    void onVideoSelected(Video video);
    void onVideoResumeSelected(Video video);
}
