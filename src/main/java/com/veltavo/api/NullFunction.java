package com.veltavo.api;

/**
 * Maps every input, including errors, to null.
 */
final class NullFunction implements a.b.d.g {
    private static final NullFunction instance = new NullFunction();

    private NullFunction() {
    }

    public static a.b.d.g getInstance() {
        return instance;
    }

    @Override
    public final Object a(Object ignored) {
        return null;
    }
}
