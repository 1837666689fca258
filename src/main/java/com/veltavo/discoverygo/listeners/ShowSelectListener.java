/*
 * Declares the same single show-click callback as ShowListener, but as a separate type.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;

public interface ShowSelectListener {
    void onShowClicked(Show show);
}
