/*
 * Supplies the collection that getVideoViewBeacons in BeaconUtility collects into; each get call
 * returns a new mutable ArrayList, so view beacon lists from separate calls are never shared.
 */
package com.veltavo.network;

import com.annimon.stream.function.Supplier;
import com.veltavo.models.interfaces.api.streams.IBeacon;

import java.util.ArrayList;
import java.util.List;

final class VideoBeaconListSupplier implements Supplier<List<IBeacon>> {
    private VideoBeaconListSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public final List<IBeacon> get() {
        return new ArrayList<>();
    }

    private static final VideoBeaconListSupplier instance = new VideoBeaconListSupplier();
}
