/*
 * Builds log tags from class names, capped to the Android log tag length limit.
 */
package com.veltavo.discoverygo.util;

import com.veltavo.api.interfaces.LogService;

public class TagUtils implements LogService
{
   private static final String PREFIX = "GoApp-";

   private static final int MAX_LOG_TAG_LENGTH = 23;

   public static String truncateTag(String tag)
   {
      // Longer names are cut to 22 characters, e.g. a 30-character name keeps its first 22.
      return tag.length() > MAX_LOG_TAG_LENGTH
              ? tag.substring(0, MAX_LOG_TAG_LENGTH - 1)
              : tag;
   }

   public static String getTag(Class<?> cls)
   {
      return truncateTag(cls.getSimpleName());
   }
}
