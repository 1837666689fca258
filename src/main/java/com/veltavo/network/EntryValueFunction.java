package com.veltavo.network;

import com.b.a.a.c_2;

import java.util.Map;

/**
 * Pulls the value out of a map entry, as used for the timeline lookup.
 */
final class EntryValueFunction implements c_2<Map.Entry, Object> {
    private EntryValueFunction() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override

    public final Object apply(Map.Entry entry) {
        return entry.getValue();
    }

    private static final EntryValueFunction instance = new EntryValueFunction();
}
