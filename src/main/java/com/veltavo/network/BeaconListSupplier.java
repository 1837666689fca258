/*
 * Supplies the collection that createBeacons in BeaconUtility collects into; each get call returns
 * a new mutable ArrayList, so beacon lists from separate calls are never shared.
 */
package com.veltavo.network;

import com.annimon.stream.function.Supplier;
import com.veltavo.models.interfaces.api.streams.IBeacon;

import java.util.ArrayList;
import java.util.List;

final class BeaconListSupplier implements Supplier<List<IBeacon>> {
    private BeaconListSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public final List<IBeacon> get() {
        return new ArrayList<>();
    }

    private static final BeaconListSupplier instance = new BeaconListSupplier();
}
