package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

/**
 * Callable bound to one cache; each call returns its current getLegacyItems() result.
 */
final class ContentStoreCallable implements Callable {
   private final ContinueWatchingCache cache;

   private ContentStoreCallable(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   public static Callable create(ContinueWatchingCache cache) {
      return new ContentStoreCallable(cache);
   }

   @Override
   public Object call() {
      return this.cache.getLegacyItems();
   }
}
