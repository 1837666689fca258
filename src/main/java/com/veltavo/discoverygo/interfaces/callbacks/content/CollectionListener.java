package com.veltavo.discoverygo.interfaces.callbacks.content;

import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Video;

/**
 * EventListener for all Collection-related events
 *
 */
public interface CollectionListener {
    /**
     * Selecting, playing, sharing, adding and the info page are reported as separate callbacks.
     */
    void onCollectionItemSelected(CollectionItem collectionItem);

    void onVideoSelected(Video video);

    void onVideoPlayed(Video video);

    void onVideoShared(Video video);

    void onVideoAdded(Video video);

    void onVideoInfoSelected(Video video);
}
