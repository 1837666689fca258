package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

/**
 * Callable bound to one cache instance; every call returns its legacy items.
 */
final class VideoTypeCallable implements Callable {
   private final ContinueWatchingCache cache;

   private VideoTypeCallable(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   public static Callable create(ContinueWatchingCache cache) {
      return new VideoTypeCallable(cache);
   }

   @Override
   public Object call() {
      return this.cache.getLegacyItems();
   }
}
