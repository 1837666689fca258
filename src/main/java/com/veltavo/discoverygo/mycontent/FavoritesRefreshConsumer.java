package com.veltavo.discoverygo.mycontent;

/**
 * Consumer that ignores the value it receives and only triggers a favorites step on the cache.
 */
final class FavoritesRefreshConsumer implements a.b.d.f {
    private final MediaContentCache cache;


    @Override
    public final void a(Object value) throws Exception {
        MediaContentCache.access$5200(this.cache);
    }

    FavoritesRefreshConsumer(MediaContentCache cache) {
        this.cache = cache;
    }

}
