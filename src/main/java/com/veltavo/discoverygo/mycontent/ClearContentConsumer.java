package com.veltavo.discoverygo.mycontent;

/**
 * Ignores the received value; each call only clears the cache's stored content.
 */
final class ClearContentConsumer implements io.reactivex.functions.Consumer {
   private final ContinueWatchingCache cache;

   ClearContentConsumer(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   @Override
   public void accept(Object value) throws Exception {
      this.cache.clearContinueWatching();
   }
}
