package com.veltavo.discoverygo.mycontent;

import com.b.a.a.c_2;
import com.veltavo.models.api.Video;

/**
 * Single shared instance. Returns a Video's progress, which may be null, and rejects non-Video
 * input.
 */
final class ProgressExtractor implements c_2 {
   private static final ProgressExtractor instance = new ProgressExtractor();

   public static c_2 getInstance() {
      return instance;
   }

   private ProgressExtractor() {
   }

   @Override
   public Object apply(Object video) {
      return ((Video)video).getProgress();
   }
}
