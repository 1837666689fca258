/*
 * Adapts a MediaContentCache to a Callable that returns the cache's storedFavorites result each
 * time call runs, so the read waits until invocation.
 */
package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

final class FavoritesCallable implements Callable {
    private final MediaContentCache cache;

    @Override
    public final Object call() throws Exception {
        return this.cache.storedFavorites();
    }


    private FavoritesCallable(MediaContentCache cache) {
        this.cache = cache;
    }

    public static Callable wrap(MediaContentCache cache) {
        return new FavoritesCallable(cache);
    }
}
