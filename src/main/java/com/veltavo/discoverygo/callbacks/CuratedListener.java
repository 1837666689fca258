/*
 * Declares five callbacks for curated-list events: choosing a list or one of its items, and
 * choosing, playing or sharing a single video.
 */
package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.CuratedlistItem;
import com.veltavo.discoverygo.models.api.Video;

/**
 * EventListener for all curated list-related events
 *
 */
public interface CuratedListener {

    void onCuratedlistSelected(Curatedlist curatedlist);

    void onCuratedlistItemSelected(CuratedlistItem curatedlistItem);

    void onVideoSelected(Video video);

    void onVideoPlayed(Video video);

    void onVideoShared(Video video);

}
