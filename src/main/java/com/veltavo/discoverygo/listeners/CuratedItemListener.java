package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.CuratedlistItem;
import com.veltavo.discoverygo.models.api.Video;

/**
 * Receives a curated item, the actions on its videos, and an item index.
 */
public interface CuratedItemListener {
    void onCuratedItem(CuratedlistItem item);
    void onVideo(Video video);
    void onVideoAction(Video video);
    void onVideoShare(Video video);
    void onItemIndex(int index);
}
