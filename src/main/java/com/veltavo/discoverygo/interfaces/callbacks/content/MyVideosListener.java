package com.veltavo.discoverygo.interfaces.callbacks.content;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;

/**
 * EventListener for all MyVideos-related events
 *
 */
public interface MyVideosListener {
    /**
     * Called when an item in My Videos is chosen.
     */
    void onMyVideosItemSelected(MyVideosItem myVideosItem);

    /**
     * Called when a video's info page is asked for.
     */
    void onVideoInfoSelected(Video video);
}
