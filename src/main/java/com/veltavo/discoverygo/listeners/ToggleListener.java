/*
 * Told when a dialog is shown and again when it is dismissed.
 */
package com.veltavo.discoverygo.listeners;

public interface ToggleListener {
    void onDialogShown();
    void onDialogDismissed();
}
