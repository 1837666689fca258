/*
 * Reports that a FeaturedItem was selected, through one callback taking the item.
 */
package com.veltavo.discoverygo.interfaces.callbacks.content;

import com.veltavo.discoverygo.models.api.FeaturedItem;

/**
 * EventListener for all FeaturedItem-related events
 *
 */
public interface FeaturedItemListener {
    void onFeaturedItemSelected(FeaturedItem featuredItem);
}
