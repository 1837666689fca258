/*
 * A stateless singleton Function that casts its argument to IMediaContent and returns getName; the
 * private constructor makes getInstance the only source, and other argument types throw
 * ClassCastException.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.interfaces.api.IMediaContent;

final class MediaContentNameMapper implements Function {
      private MediaContentNameMapper() {}

      public static Function getInstance() {
          return INSTANCE;
      }

  @Override
  public final Object apply(Object mediaContent) {
      String name = ((IMediaContent)mediaContent).getName();
      return name;
  }

    private static final MediaContentNameMapper INSTANCE = new MediaContentNameMapper();
  }
