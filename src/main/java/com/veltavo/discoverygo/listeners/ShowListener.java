/*
 * Receives the show that was clicked, through one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;

public interface ShowListener {
    void onShowClicked(Show show);
}
