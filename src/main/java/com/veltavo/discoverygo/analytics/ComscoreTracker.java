/*
 * Eagerly created singleton that holds a comScore streaming tag assigned directly by callers;
 * stopStreaming stops that tag and does nothing while none is set.
 */
package com.veltavo.discoverygo.analytics;

import com.comscore.streaming.StreamingTag;

public final class ComscoreTracker {

    /*
    ----------------------------------------------- VARIABLES ----------------------------------------------------------
     */

    private static ComscoreTracker mInstance = new ComscoreTracker();

    /**
     * Public and mutable; it stays null until a caller assigns it.
     */
    public StreamingTag mStreamingTag;

    /*
    ------------------------------------------------ INSTANCE METHODS --------------------------------------------------
     */

    public static ComscoreTracker getInstance() {
        return mInstance;
    }

    private ComscoreTracker() {
    }

    public final void stopStreaming() {
        if (mStreamingTag != null) {
            mStreamingTag.stop();
        }
    }
}
