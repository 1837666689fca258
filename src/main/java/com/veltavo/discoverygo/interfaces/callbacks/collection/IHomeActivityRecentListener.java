/*
 * Callbacks an implementing screen handles for one video: adding to or removing from the
 * watchlist, playing it, and opening its show.
 */
package com.veltavo.discoverygo.interfaces.callbacks.collection;

import com.veltavo.discoverygo.models.api.Video;

/**
 * What a video's information page asks its screen to do with the video.
 */
public interface IHomeActivityRecentListener {
    void onAddToWatchlist(Video video);

    void onRemoveFromWatchlist(Video video);

    void onPlayVideo(Video video);

    void onShowSelected(Video video);
}
