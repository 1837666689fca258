package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Video;

/**
 * Handles selecting, adding and sharing a video.
 */
public interface VideoActionListener {
    void onVideoSelected(Video video);
    void onVideoAdded(Video video);
    void onVideoShared(Video video);
}
