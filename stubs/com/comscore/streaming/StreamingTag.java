package com.comscore.streaming;

import java.util.Map;

/**
 * Stand-in for the comScore analytics SDK, which no registry serves: the members the app calls, measuring and sending nothing.
 */
public class StreamingTag {
    public void playAdvertisement() {
    }

    public void playContentPart(Map<String, String> metadata) {
    }

    public void stop() {
    }
}
