/*
 * Maps a map entry to its value; getVideoViewTime in BeaconUtility uses it to turn the matched
 * VIDEO_VIEW_TIMELINE entry into the view time.
 */
package com.veltavo.network;

import com.annimon.stream.function.Function;

import java.util.Map;

final class EntryValueFunction implements Function<Map.Entry, Object> {
    private EntryValueFunction() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override

    public final Object apply(Map.Entry entry) {
        return entry.getValue();
    }

    private static final EntryValueFunction instance = new EntryValueFunction();
}
