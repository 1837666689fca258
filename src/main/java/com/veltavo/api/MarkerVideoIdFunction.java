package com.veltavo.api;

import com.b.a.a.c_2;
import com.veltavo.models.api.Marker;

/**
 * A shared function that maps a Marker to its video id; the cast fails for other inputs.
 */
final class MarkerVideoIdFunction implements c_2 {
    private static final MarkerVideoIdFunction instance = new MarkerVideoIdFunction();

    private MarkerVideoIdFunction() { }

    public static c_2 getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ((Marker)o).getVideoId();
    }
}
