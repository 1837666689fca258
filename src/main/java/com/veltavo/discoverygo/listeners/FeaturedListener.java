/*
 * Receives the featured item that was clicked, through one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.FeaturedItem;

public interface FeaturedListener {
    void onFeaturedItemClicked(FeaturedItem feature);
}
