package com.veltavo.discoverygo.listeners;

/**
 * Told which of the show page tabs (episodes or extras) was picked.
 */
public interface ViewStateListener {
    void onEpisodesTabSelected();
    void onExtrasTabSelected();
}
