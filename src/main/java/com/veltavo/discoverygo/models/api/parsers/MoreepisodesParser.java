package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.Moreepisodes;
import com.veltavo.discoverygo.models.api.MoreepisodesItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a more-episodes collection from the first element of the response array.
 */
public class MoreepisodesParser extends CollectionParser<Moreepisodes, MoreepisodesItem> {

    /**
     * Constructor
     *
     * @param jsonArray JSON returned from the API
     * @throws JSONException Can throw JSONException
     */
    public MoreepisodesParser(JSONArray jsonArray) throws JSONException {
        super(jsonArray, Moreepisodes.class, MoreepisodesItem.class);
    }

    /**
     * Get Moreepisodes object from the response
     *
     * @return Moreepisodes
     */
    public Moreepisodes getMoreepisodes() {
        // Returns null when parsing failed or no "items" key was present.
        return getCollection();
    }
}
