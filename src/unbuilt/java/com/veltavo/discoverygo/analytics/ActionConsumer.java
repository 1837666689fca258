package com.veltavo.discoverygo.analytics;

/**
 * Shared stateless consumer that ignores its argument and releases the event tracker.
 */
final class ActionConsumer implements a.b.d.f {

    private static final ActionConsumer instance = new ActionConsumer();

    private ActionConsumer() {
    }

    /**
     * Always returns the same instance.
     */
    public static a.b.d.f getInstance() {
        return instance;
    }

    @Override
    public final void a(Object param) throws Exception {
        AnalyticsManager.releaseDiscoveryEventTracker();
    }
}
