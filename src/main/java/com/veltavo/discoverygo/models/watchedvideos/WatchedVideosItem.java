/*
 * Immutable: the id is fixed at construction, and it is null if null is passed in.
 */
package com.veltavo.discoverygo.models.watchedvideos;

/**
 * One watched video, by id.
 */
public class WatchedVideosItem {
    private final String id;

    public WatchedVideosItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
