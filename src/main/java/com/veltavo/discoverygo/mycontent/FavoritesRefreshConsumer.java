/*
 * An RxJava consumer that discards each emitted value and calls clearFavorites on the cache it was
 * built with.
 */
package com.veltavo.discoverygo.mycontent;

final class FavoritesRefreshConsumer implements io.reactivex.functions.Consumer {
    private final MediaContentCache cache;


    @Override
    public final void accept(Object value) throws Exception {
        this.cache.clearFavorites();
    }

    FavoritesRefreshConsumer(MediaContentCache cache) {
        this.cache = cache;
    }

}
