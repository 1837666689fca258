/*
 * Turns a list into a stream of its elements so getClickBeacons in BeaconUtility can flatMap its
 * two beacon lists into one flat list.
 */
package com.veltavo.network;

import com.annimon.stream.function.Function;
import com.annimon.stream.Stream;

import java.util.List;

final class ListFlowMapper implements Function<List, Stream> {
    private ListFlowMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Stream apply(List list) {
        return Stream.of(list);
    }

    private static final ListFlowMapper instance = new ListFlowMapper();
}
