/*
 * Wraps a channel message type and turns it into JSON with Gson, so IS_PLAYING_CONTENT produces
 * {"type":"isPlayingContent"}.
 */
package com.veltavo.discoverygo.chromecast.models;

import com.google.gson.Gson;

public class CustomChannelData {

    public static enum CustomChannelType {
        IS_PLAYING_CONTENT("isPlayingContent");
        private String mValue;
        CustomChannelType(String value) {mValue = value;}
        public final String toString() {return mValue;}
    }

    private String type;

    public CustomChannelData(CustomChannelType type){
        // Stores the enum's wire string rather than its constant name.
        this.type = type.toString();
    }

    @Override
    public String toString(){
        Gson gson = new Gson();
        return gson.toJson(this,CustomChannelData.class);
    }
}
