package com.veltavo.discoverygo.mycontent;

import com.b.a.a.c_2;
import com.veltavo.models.api.Video;

/**
 * Single shared instance. apply casts to Video, so other input throws ClassCastException.
 */
final class VideoItemMapper implements c_2 {
   private static final VideoItemMapper instance = new VideoItemMapper();

   private VideoItemMapper() {
   }

   public static c_2 getInstance() {
      return instance;
   }

   @Override
   public Object apply(Object video) {
      return ContinueWatchingCache.access$5300((Video)video);
   }
}
