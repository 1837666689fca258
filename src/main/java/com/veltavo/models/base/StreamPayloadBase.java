package com.veltavo.models.base;

import com.veltavo.models.DiscoveryPayload;
import com.veltavo.models.events.interfaces.IStreamEventConfig;

/**
 * Class to provide payload data for events representing Uplynk stream events.
 * <p/>
 * This abstract class provide the minimal required fields for any Uplynk stream events.
 *
 * @see com.veltavo.models.DiscoveryPayload
 */
public abstract class StreamPayloadBase extends DiscoveryPayload {

    // Session ID of the playback stream the event belongs to.
    private String sessionId;

    // The current absolute position in the stream where the event occurred.
    private double streamPosition;

    /**
     * Begins tracking data for for the stream event based on a session ID and current stream playback position.
     * <p/>
     * The stream position is the playback position within the overall stream and shouldn't be the position within any
     * given segment.
     *
     * @param sessionId Current playback stream session ID
     * @param streamPosition Current playback stream position
     */
    public void track(String sessionId, double streamPosition) {
        // Overwrites both fields on every call, so a payload reused across events keeps only the
        // latest session and position.
        this.sessionId = sessionId;
        this.streamPosition = streamPosition;
    }


    /**
     * Begins tracking data for for the stream event based on an {@link IStreamEventConfig} instance.
     * <p/>
     * The stream position is the playback position within the overall stream and shouldn't be the position within any
     * given segment.
     *
     * @param config {@link IStreamEventConfig} instance to retrieve playback data from
     */
    public void track(final IStreamEventConfig config) {
        // Reads the session through the video stream, so a config with no video stream fails here
        // before any field changes.
        this.sessionId = config.getVideoStream().getSessionId();
        this.streamPosition = config.getCurrentStreamPosition();
    }

    /**
     * Begins tracking data for for the stream event based on a session ID.
     *
     * @param sessionId Current playback stream session ID
     * @deprecated Use {@link #track(String, double)} instead
     */
    @Deprecated
    public void track(final String sessionId) {
        // Leaves streamPosition at its previous value, which is 0.0 on a fresh payload, so events
        // built this way report position zero.
        this.sessionId = sessionId;
    }
}
