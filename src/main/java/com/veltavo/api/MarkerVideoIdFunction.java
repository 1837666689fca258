/*
 * Singleton stream function that casts each element to Marker and returns its video id; any other
 * element type throws ClassCastException.
 */
package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Marker;

final class MarkerVideoIdFunction implements Function {
    private static final MarkerVideoIdFunction instance = new MarkerVideoIdFunction();

    private MarkerVideoIdFunction() { }

    public static Function getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ((Marker)o).getVideoId();
    }
}
