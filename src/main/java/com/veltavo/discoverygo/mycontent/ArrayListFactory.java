package com.veltavo.discoverygo.mycontent;

import com.b.a.a.e;

import java.util.ArrayList;

/**
 * Supplies a new empty ArrayList on each call, used as the collection target.
 */
final class ArrayListFactory implements e {
    private static final ArrayListFactory instance = new ArrayListFactory();

    private ArrayListFactory() {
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
