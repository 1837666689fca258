/*
 * A singleton Function that turns an IMediaContent into a UserContent through
 * UserContent.fromMedia, usable as a map step in annimon Stream pipelines; the private constructor
 * leaves getInstance as the only source.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.interfaces.api.IMediaContent;

final class MediaToUserContentMapper implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object mediaContent) {
        return UserContent.fromMedia((IMediaContent)mediaContent);
    }
    private MediaToUserContentMapper(){}
    private static final MediaToUserContentMapper INSTANCE = new MediaToUserContentMapper();

}
