/*
 * Parses a JSON root into a MyVideos collection of MyVideosItem entries by passing both classes to
 * CollectionParser; getWatchlist returns the parsed collection.
 */
package com.veltavo.discoverygo.models.myvideos.parsers;

import com.veltavo.discoverygo.models.api.parsers.CollectionParser;
import com.veltavo.discoverygo.models.myvideos.MyVideos;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideosParser extends CollectionParser<MyVideos ,MyVideosItem> {

    public MyVideos getWatchlist() {
        return getCollection();
    }

    /**
     * A JSONException from the superclass constructor reaches the caller.
     */
    public MyVideosParser(JSONObject root) throws JSONException {
        super(root, MyVideos.class, MyVideosItem.class);
    }
}
