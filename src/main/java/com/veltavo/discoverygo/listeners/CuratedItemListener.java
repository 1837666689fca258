/*
 * Receives curated-list item selections and video selections, with separate calls for plain,
 * detail and play choices, plus an error reported by int index.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.CuratedlistItem;
import com.veltavo.discoverygo.models.api.Video;

public interface CuratedItemListener {
    void onCuratedlistItemSelected(CuratedlistItem item);
    void onVideoSelected(Video video);
    void onVideoDetailSelected(Video video);
    void onVideoPlaySelected(Video video);
    void onError(int index);
}
