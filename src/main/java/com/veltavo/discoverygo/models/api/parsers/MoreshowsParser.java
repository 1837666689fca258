package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.MoreshowsItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a more-shows collection from the first element of the response array.
 */
public class MoreshowsParser extends CollectionParser<Moreshows, MoreshowsItem> {

    /**
     * Constructor
     *
     * @param jsonArray JSON returned from the API
     * @throws JSONException Can throw JSONException
     */
    public MoreshowsParser(JSONArray jsonArray) throws JSONException {
        super(jsonArray, Moreshows.class, MoreshowsItem.class);

    }

    /**
     * Get Moreshows object from the response
     *
     * @return Moreshows
     */
    public Moreshows getMoreshows() {
        // Returns null when parsing failed or no "items" key was present.
        return getCollection();
    }

}
