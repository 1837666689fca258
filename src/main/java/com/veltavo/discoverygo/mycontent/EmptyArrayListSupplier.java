package com.veltavo.discoverygo.mycontent;

import com.b.a.a.e;

import java.util.ArrayList;

/**
 * Supplies a fresh empty ArrayList, so collected results are always a mutable ArrayList.
 */
final class EmptyArrayListSupplier implements e {
    private static final EmptyArrayListSupplier instance = new EmptyArrayListSupplier();

    private EmptyArrayListSupplier() {
        // does nothing
    }

    public static e getInstance() {
        return instance;
    }

    @Override
    public final Object get() {
        return new ArrayList<>();
    }
}
