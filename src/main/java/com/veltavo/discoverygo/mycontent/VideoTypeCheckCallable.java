package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

/**
 * Callable bound to one cache; it returns the stored page and any exception reaches the caller.
 */
final class VideoTypeCheckCallable implements Callable {
   private final ContinueWatchingCache cache;

   private VideoTypeCheckCallable(ContinueWatchingCache cache) {
      this.cache = cache;
   }

   public static Callable create(ContinueWatchingCache cache) {
      return new VideoTypeCheckCallable(cache);
   }

   @Override
   public Object call() throws Exception {
      return this.cache.storedPage();
   }
}
