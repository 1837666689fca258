/*
 * Handed a single genre through its one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Genre;

public interface GenreListener {
    void onGenre(Genre genre);
}
