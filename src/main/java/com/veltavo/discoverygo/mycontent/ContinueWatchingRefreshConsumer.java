/*
 * An RxJava consumer that ignores the emitted value and drops the cache's stored pagination by
 * setting it to null.
 */
package com.veltavo.discoverygo.mycontent;

final class ContinueWatchingRefreshConsumer implements io.reactivex.functions.Consumer {


    private final MediaContentCache cache;

    @Override
    public final void accept(Object value) throws Exception {
        this.cache._cachedPagination = null;
    }



    ContinueWatchingRefreshConsumer(MediaContentCache cache) {
        this.cache = cache;
    }



}
