/*
 * An RxJava consumer that discards each emitted value and sets the cache's _cache field to null.
 */
package com.veltavo.discoverygo.mycontent;

final class WatchlistRefreshConsumer implements io.reactivex.functions.Consumer {

    private final MediaContentCache cache;

    @Override
    public final void accept(Object value) throws Exception {
        this.cache._cache = null;
    }

    WatchlistRefreshConsumer(MediaContentCache cache) {
        this.cache = cache;
    }



}
