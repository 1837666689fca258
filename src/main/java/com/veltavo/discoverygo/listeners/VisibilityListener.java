package com.veltavo.discoverygo.listeners;

/**
 * Receives the show action buttons: info and Twitter follow.
 */
public interface VisibilityListener {
    void onAddClicked();
    void onTweetClicked();
}
