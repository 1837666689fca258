package com.veltavo.api;

import com.b.a.a.c_2;
import com.veltavo.models.api.Marker;

/**
 * GENERATED CLASS
 */
final class MarkerVideoIdFunction2 implements c_2 {
    private static final MarkerVideoIdFunction2 instance = new MarkerVideoIdFunction2();

    private MarkerVideoIdFunction2() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object v) {
        return ((Marker) v).getVideoId();
    }
}
