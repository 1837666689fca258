package com.veltavo.discoverygo.listeners;

public interface ToggleListener {
    void onSelect();
    void onDeselect();
}
