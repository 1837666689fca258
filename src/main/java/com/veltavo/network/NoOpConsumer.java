/*
 * Success callback for DelayedHttpResponse that ignores the value, because getResponse reads the
 * result from its shared field.
 */
package com.veltavo.network;

import io.reactivex.functions.Consumer;

final class NoOpConsumer implements Consumer<Object> {
    private NoOpConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object o) {
        //no op
    }

    private static final NoOpConsumer instance = new NoOpConsumer();
}
