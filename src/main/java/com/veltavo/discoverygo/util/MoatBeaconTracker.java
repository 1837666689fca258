/*
 * Records which Moat ad event types were already sent for each ad, in a static map shared by all
 * callers, so each beacon can be sent once. clearBeacons stops Moat tracking and forgets every
 * record.
 */
package com.veltavo.discoverygo.util;

import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.ixdenor.analytics.mobile.tracker.MoatAdEventType;

import java.util.HashMap;
import java.util.Map;

public final class MoatBeaconTracker
{
    private static final Map<IAd, Map<MoatAdEventType, Boolean>> MOAT_BEACON_TYPE_TRACKER = new HashMap<>();

    public static void markBeaconSent(final IAd adImpression, final MoatAdEventType type)
    {
        // Reuses the ad's existing inner map or starts a new one, then stores it back under the
        // ad.
        final Map<MoatAdEventType, Boolean> trackedAdEvents = MOAT_BEACON_TYPE_TRACKER.get(adImpression);
        Map<MoatAdEventType, Boolean> map = null;
        if (trackedAdEvents == null)
        {
            map = new HashMap<>();
        }
        else
        {
            map = trackedAdEvents;
        }

        map.put(type, true);
        MOAT_BEACON_TYPE_TRACKER.put(adImpression, map);
    }

    public static Boolean hasBeaconSent(final IAd adImpression, final MoatAdEventType type)
    {
        final Map<MoatAdEventType, Boolean> trackedAdEvents = MOAT_BEACON_TYPE_TRACKER.get(adImpression);
        // Returns false when the ad has no record; otherwise it returns the stored value, which is
        // null for a type never marked on that ad.
        return trackedAdEvents == null ? Boolean.valueOf(false) : trackedAdEvents.get(type);
    }

    public static void clearBeacons()
    {
        AnalyticsManager.stopMoatTracking();
        MOAT_BEACON_TYPE_TRACKER.clear();
    }
}
