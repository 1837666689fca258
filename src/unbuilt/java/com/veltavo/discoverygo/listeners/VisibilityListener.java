package com.veltavo.discoverygo.listeners;

/**
 * Told when something is shown or hidden.
 */
public interface VisibilityListener {
    void onShow();
    void onHide();
}
