package com.veltavo.discoverygo.mycontent;

/**
 * Ignores the received value; each call only drops the cached items.
 */
final class ResetWatchCacheConsumer implements io.reactivex.functions.Consumer {
   private final ContinueWatchingCache cache;

   ResetWatchCacheConsumer(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   @Override
   public void accept(Object value) throws Exception {
      this.cache._cache = null;
   }
}
