package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Video;

/**
 * Handles selecting, acting on and sharing a video.
 */
public interface VideoActionListener {
    void onVideo(Video video);
    void onVideoAction(Video video);
    void onVideoShare(Video video);
}
