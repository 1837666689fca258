/*
 * Sends a batch of DiscoveryEvent items and reports the outcome to a ResultCallback2, with
 * separate hooks for errors and logging.
 */
package com.veltavo.api.interfaces;

import com.veltavo.api.ResultCallback2;
import com.veltavo.models.DiscoveryEvent;
import java.util.List;

/**
 * Sends queued events to the events API.
 */
public interface HttpService {
    /**
     * The timestamp travels with the batch as a long.
     */
    void sendEvents(List<DiscoveryEvent> events, ResultCallback2 eventHandler, long timestamp);

    void handleError(Exception exception);

    void log(String message);
}
