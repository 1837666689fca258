package com.veltavo.discoverygo.adapters.listeners;

/**
 * Implemented by screens that react when an adapter position is picked.
 */
public interface OnPositionSelectedListener {

    /**
     * Callback once a position has been selected.
     * @param position selected position
     */
    void onPositionSelected(int position);
}
