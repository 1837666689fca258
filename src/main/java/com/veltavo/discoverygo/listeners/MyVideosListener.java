/*
 * Receives a video to play, or a MyVideosItem that was selected.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;

/**
 * The two paths are separate: one call hands over a video to play, the other hands over the item
 * that was picked.
 */
public interface MyVideosListener {
    void onPlayVideo(Video video);
    void onItemSelected(MyVideosItem myVideosItem);
}
