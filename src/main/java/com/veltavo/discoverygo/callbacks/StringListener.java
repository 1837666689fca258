package com.veltavo.discoverygo.callbacks;

/**
 * Listener for string selection events
 *
 */
public interface StringListener {

    /**
     * Called with the string that was chosen.
     */
    void onStringSelected(String name);

}
