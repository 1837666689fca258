package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.Show;

/**
 * EventListener for all Genre and Show-related events
 *
 */
public interface GenreShowListener {
    /**
     * Called when a genre is chosen.
     */
    void onGenreSelected(Genre genre);

    /**
     * Called when a show is chosen.
     */
    void onShowSelected(Show show);
}
