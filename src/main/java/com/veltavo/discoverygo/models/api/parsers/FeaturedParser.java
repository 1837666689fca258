package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.Featured;
import com.veltavo.discoverygo.models.api.FeaturedItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a featured collection from the first element of the response array.
 */
public class FeaturedParser extends CollectionParser<Featured, FeaturedItem> {

    /**
     * Constructor
     *
     * @param jsonArray JSON returned from the API
     * @throws JSONException throws JSONException
     */
    public FeaturedParser(JSONArray jsonArray) throws JSONException {
        super(jsonArray, Featured.class, FeaturedItem.class);
    }

    /**
     * Get Featured object from the response
     *
     * @return Featured
     */
    public Featured getFeatured() {
        // Returns null when parsing failed or no "items" key was present.
        return getCollection();
    }
}
