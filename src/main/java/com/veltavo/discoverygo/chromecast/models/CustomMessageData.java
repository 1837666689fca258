/*
 * Parses an incoming JSON message with Gson into a type string and an optional playing flag;
 * CustomMessageType holds the known type values as plain strings.
 */
package com.veltavo.discoverygo.chromecast.models;

import com.google.gson.Gson;

import org.json.JSONException;

public class CustomMessageData  {

    public static class CustomMessageType {
        public static final String ADSTART = "adstart";
        public static final String ADEND = "adend";
        public static final String IS_PLAYING_CONTENT = "isPlayingContent";
    }

    private String type;
    /**
     * Boxed so that a message without this key leaves it null instead of false.
     */
    private Boolean isPlayingContent;

    public String getType() {
        return type;
    }

    public boolean getIsPlayingContent() {
        // A missing or null flag reads as false.
        return isPlayingContent != null && isPlayingContent;
    }

    public static CustomMessageData createFromJsonString(String jsonString) throws JSONException {
        return new Gson().fromJson(jsonString, CustomMessageData.class);
    }

}
