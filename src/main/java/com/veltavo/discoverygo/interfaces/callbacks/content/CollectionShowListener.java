/*
 * Reports that a Show was played, through one callback.
 */
package com.veltavo.discoverygo.interfaces.callbacks.content;

import com.veltavo.discoverygo.models.api.Show;

/**
 * EventListener for Show-related events
 *
 */
public interface CollectionShowListener {
    void onShowPlayed(Show show);
}
