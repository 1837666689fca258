package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

/**
 * Callable bound to one cache instance; each call returns the stored page, and exceptions
 * propagate.
 */
final class PaginatedSourceCallable implements Callable {
   private final ContinueWatchingCache cache;

   private PaginatedSourceCallable(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   public static Callable create(ContinueWatchingCache cache) {
      return new PaginatedSourceCallable(cache);
   }

   @Override
   public Object call() throws Exception {
      return this.cache.storedPage();
   }
}
