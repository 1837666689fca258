/*
 * Tests a beacon's sent flag; areAdBeaconsSent in BeaconUtility requires it to hold for every
 * beacon tracked for a container.
 */
package com.veltavo.network;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.interfaces.api.streams.IBeacon;

final class SentBeaconPredicate implements Predicate<IBeacon> {
    private SentBeaconPredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public final boolean test(IBeacon beacon) {
        return beacon.isSent();
    }

    private static final SentBeaconPredicate instance = new SentBeaconPredicate();
}
