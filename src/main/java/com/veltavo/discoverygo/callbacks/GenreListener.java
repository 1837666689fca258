package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Genre;

/**
 * EventListener for all Genre-related events
 *
 */
public interface GenreListener {

    /**
     * Called when a genre is chosen.
     */
    void onGenreSelected(Genre genre);

}
