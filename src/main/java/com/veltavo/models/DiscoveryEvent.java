package com.veltavo.models;

import java.io.Serializable;

/**
 * One queued event: its type, version, time and payload. The setters return this event so that
 * payloads can build it in one expression.
 */
public class DiscoveryEvent implements Serializable {

    public enum EVENT_TYPE {
        SESSION,
        AD,
        PLAYBACK,
        SHOW,
        AUTHENTICATION,
        BEACON
    }

    private String version;
    private String type;
    private String timestamp;
    private long timeStampInMilliSeconds;
    private DiscoveryPayload payload;

    public DiscoveryEvent setVersion(String version) {
        this.version = version;
        return this;
    }

    public DiscoveryEvent setType(String type) {
        this.type = type;
        return this;
    }

    public DiscoveryEvent setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DiscoveryEvent setTimeStampInMilliSeconds(long timeStampInMilliSeconds) {
        this.timeStampInMilliSeconds = timeStampInMilliSeconds;
        return this;
    }

    public DiscoveryEvent setPayload(DiscoveryPayload payload) {
        this.payload = payload;
        return this;
    }
}
