/*
 * Supplies one shared Function that casts its argument to MediaContent and returns getId(). The
 * instance is built once in the static block, and an argument of any other type throws
 * ClassCastException.
 */
package com.veltavo.discoverygo.adapters;

import com.veltavo.models.api.MediaContent;
import com.annimon.stream.function.Function;

final class MediaIdExtractor implements
        Function
{

    private static final MediaIdExtractor instance;

    static
    {
        instance = new MediaIdExtractor();
    }

    private MediaIdExtractor()
    {
    }

    public static Function getInstance()
    {
        return instance;
    }

    // maps a media content to its id
    @Override
    public final Object apply(Object mediaContent) {
        return ((MediaContent) mediaContent).getId();
    }
}
