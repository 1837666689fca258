package com.veltavo.discoverygo.mycontent;

/**
 * Consumer that ignores its value and only triggers a watchlist step on the cache.
 */
final class WatchlistRefreshConsumer implements a.b.d.f {

    private final MediaContentCache cache;

    @Override
    public final void a(Object value) throws Exception {
        MediaContentCache.access$4900(this.cache);
    }

    WatchlistRefreshConsumer(MediaContentCache cache) {
        this.cache = cache;
    }



}
