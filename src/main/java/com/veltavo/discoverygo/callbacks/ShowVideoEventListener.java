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
     * Show and video actions are reported as separate events: a show's "more shows" link, tweet
     * and add; a video's play, share and add.
     */
    void onShowMoreShowsClicked(Show show);

    void onVideoPlayed(Video video);

    void onShowTweetClicked(Show show);

    void onVideoShared(Video video);

    void onShowAddClicked(Show show);

    void onVideoAdded(Video video);

}
