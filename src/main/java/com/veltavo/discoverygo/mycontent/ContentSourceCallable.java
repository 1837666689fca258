package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

/**
 * Callable bound to one cache; each call returns its legacy items.
 */
final class ContentSourceCallable implements Callable {
   private final ContinueWatchingCache cache;

   private ContentSourceCallable(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   public static Callable create(ContinueWatchingCache cache) {
      return new ContentSourceCallable(cache);
   }

   @Override
   public Object call() {
      return this.cache.getLegacyItems();
   }
}
