package com.veltavo.discoverygo.mycontent;

/**
 * Ignores the received value; each call only drops the cached page.
 */
final class ResetWatchPaginationConsumer implements io.reactivex.functions.Consumer {
   private final ContinueWatchingCache cache;

   ResetWatchPaginationConsumer(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   @Override
   public void accept(Object value) throws Exception {
      this.cache._cachedPagination = null;
   }
}
