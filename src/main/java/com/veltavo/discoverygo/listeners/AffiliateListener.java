/*
 * Receives each affiliate that is selected, through one callback method.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Affiliate;

public interface AffiliateListener {
    void onAffiliateSelected(Affiliate affiliate);
}
