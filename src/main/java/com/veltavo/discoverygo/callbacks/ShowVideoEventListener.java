package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

/**
 * EventListener for all Show and Video-related events
 *
 */
public interface ShowVideoEventListener {

    void onShowSelected(Show show);

    /**
     * Passes both the show and the video within it that was chosen.
     */
    void onPreviewClicked(Show show, Video video);

    void onVideoSelected(Video video);

    /**
     * Selecting, playing, sharing and adding are reported as separate events for shows and for
     * videos.
     */
    void onShowPlayClicked(Show show);

    void onVideoPlayed(Video video);

    void onShowTweetClicked(Show show);

    void onVideoShared(Video video);

    void onShowAddClicked(Show show);

    void onVideoAdded(Video video);

}
