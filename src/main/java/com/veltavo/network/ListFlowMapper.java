package com.veltavo.network;

import com.b.a.a.c_2;
import com.b.a.g;

import java.util.List;

/**
 * Turns each list into its own stream so the click beacons can be flattened.
 */
final class ListFlowMapper implements c_2<List, g> {
    private ListFlowMapper() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final g apply(List list) {
        return g.a(list);
    }

    private static final ListFlowMapper instance = new ListFlowMapper();
}
