/*
 * Tests a beacon's sent flag; areVideoBeaconsSent in BeaconUtility requires it to hold for every
 * beacon tracked for a stream.
 */
package com.veltavo.network;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.interfaces.api.streams.IBeacon;

final class VideoSentBeaconPredicate implements Predicate<IBeacon> {
    private VideoSentBeaconPredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public final boolean test(IBeacon beacon) {
        return beacon.isSent();
    }

    private static final VideoSentBeaconPredicate instance = new VideoSentBeaconPredicate();
}
