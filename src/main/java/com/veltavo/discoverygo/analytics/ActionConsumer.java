/*
 * Singleton RxJava consumer that ignores the value it receives and, on every call, releases the
 * discovery event tracker held by AnalyticsManager.
 */
package com.veltavo.discoverygo.analytics;

import io.reactivex.functions.Consumer;

final class ActionConsumer implements Consumer {

    private static final ActionConsumer instance = new ActionConsumer();

    private ActionConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object param) throws Exception {
        AnalyticsManager.releaseDiscoveryEventTracker();
    }
}
