/*
 * Supplies a new, empty ArrayList on every call to get, from one shared stateless instance;
 * saveResult in ContinueWatchingCache collects its de-duplicated videos into it.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Supplier;

import java.util.ArrayList;

final class EmptyArrayListSupplier implements Supplier {
    private static final EmptyArrayListSupplier instance = new EmptyArrayListSupplier();

    private EmptyArrayListSupplier() {
        // does nothing
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public final Object get() {
        return new ArrayList<>();
    }
}
