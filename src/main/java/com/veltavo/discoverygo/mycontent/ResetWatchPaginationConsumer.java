package com.veltavo.discoverygo.mycontent;

/**
 * Ignores the received value; each call only invokes access$5000 on the cache.
 */
final class ResetWatchPaginationConsumer implements io.reactivex.functions.Consumer {
   private final ContinueWatchingCache cache;

   ResetWatchPaginationConsumer(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   @Override
   public void accept(Object value) throws Exception {
      ContinueWatchingCache.access$5000(this.cache);
   }
}
