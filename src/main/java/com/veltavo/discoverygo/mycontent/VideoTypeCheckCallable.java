package com.veltavo.discoverygo.mycontent;

import java.util.concurrent.Callable;

/**
 * Callable bound to one cache; any exception from access$5200 reaches the caller.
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
      return ContinueWatchingCache.access$5200(this.cache);
   }
}
