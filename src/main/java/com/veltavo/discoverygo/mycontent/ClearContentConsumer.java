package com.veltavo.discoverygo.mycontent;

/**
 * Ignores the received value; each call only invokes access$5500 on the cache.
 */
final class ClearContentConsumer implements io.reactivex.functions.Consumer {
   private final ContinueWatchingCache cache;

   ClearContentConsumer(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   @Override
   public void accept(Object value) throws Exception {
      ContinueWatchingCache.access$5500(this.cache);
   }
}
