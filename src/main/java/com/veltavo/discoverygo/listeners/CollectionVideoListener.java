/*
 * Handles clicks on collection items, and watchlist add, watchlist remove and info clicks for a
 * given video.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Video;

public interface CollectionVideoListener {
    void onCollectionItemClicked(CollectionItem item);
    void onWatchlistAdd(Video video);
    void onWatchlistRemove(Video video);
    void onInfoClick(Video video);
}
