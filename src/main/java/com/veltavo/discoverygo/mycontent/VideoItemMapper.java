/*
 * Converts a video into a user content entry through UserContent.fromMedia, using one shared,
 * stateless instance returned by getInstance().
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.api.Video;

final class VideoItemMapper implements Function {
   private static final VideoItemMapper instance = new VideoItemMapper();

   private VideoItemMapper() {
   }

   public static Function getInstance() {
      return instance;
   }

   @Override
   public Object apply(Object video) {
      // The cast throws ClassCastException for any argument that is not a Video.
      return UserContent.fromMedia((Video) video);
   }
}
