/*
 * Turns a video into its progress value through one shared, stateless function instance returned
 * by getInstance().
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Video;

final class ProgressExtractor implements Function {
   private static final ProgressExtractor instance = new ProgressExtractor();

   public static Function getInstance() {
      return instance;
   }

   private ProgressExtractor() {
   }

   @Override
   public Object apply(Object video) {
      // Any argument that is not a Video throws ClassCastException here.
      return ((Video)video).getProgress();
   }
}
