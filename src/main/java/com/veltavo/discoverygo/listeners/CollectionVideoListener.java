package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Video;

/**
 * Receives a collection item and the play, action and share events for its videos.
 */
public interface CollectionVideoListener {
    void onCollectionItem(CollectionItem item);
    void onVideo(Video video);
    void onVideoAction(Video video);
    void onVideoShare(Video video);
}
