package com.veltavo.discoverygo.mycontent;

/**
 * Ignores the received value; each call only invokes access$4900 on the cache.
 */
final class ResetWatchCacheConsumer implements io.reactivex.functions.Consumer {
   private final ContinueWatchingCache cache;

   ResetWatchCacheConsumer(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   @Override
   public void accept(Object value) throws Exception {
      ContinueWatchingCache.access$4900(this.cache);
   }
}
