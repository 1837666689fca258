/*
 * Receives a show or a video, with a separate callback for an action on a video.
 */
package com.veltavo.discoverygo.player.video;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

public interface ShowVideoListener {
    void onShow(Show show);
    void onVideo(Video video);
    void onVideoAction(Video video);
}
