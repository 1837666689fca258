/*
 * Supplies a new, empty ArrayList on every call to get, from one shared stateless instance;
 * MediaContentCache collects its merged favorites into it.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Supplier;

import java.util.ArrayList;

final class ArrayListFactory implements Supplier {
    private static final ArrayListFactory instance = new ArrayListFactory();

    private ArrayListFactory() {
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
