package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Show;

/**
 * EventListener for all Show-related events
 *
 */
public interface ShowListener {
    /**
     * Called when a show is chosen.
     */
    void onShowSelected(Show show);
}
