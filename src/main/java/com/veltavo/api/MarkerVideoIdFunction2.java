package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Marker;

/**
 * GENERATED CLASS
 */
final class MarkerVideoIdFunction2 implements Function {
    private static final MarkerVideoIdFunction2 instance = new MarkerVideoIdFunction2();

    private MarkerVideoIdFunction2() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object v) {
        return ((Marker) v).getVideoId();
    }
}
