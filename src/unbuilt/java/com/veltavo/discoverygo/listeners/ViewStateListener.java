package com.veltavo.discoverygo.listeners;

/**
 * Told when a view should be shown or hidden.
 */
public interface ViewStateListener {
    void onShowView();
    void onHideView();
}
