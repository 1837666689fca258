package com.veltavo.network;

import a.b.d.f;

/**
 * Ignores success values, because the result is read from the shared field instead.
 */
final class NoOpConsumer implements f<Object> {
    private NoOpConsumer() {
    }

    public static f getInstance() {
        return instance;
    }

    @Override
    public final void a(Object o) {
        //no op
    }

    private static final NoOpConsumer instance = new NoOpConsumer();
}
