package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.CuratedlistItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a curated list response by using the shared collection parser with the curated list item
 * type.
 */
public class CuratedlistParser extends CollectionParser<Curatedlist, CuratedlistItem> {

    /**
     * Constructor
     *
     * @param jsonArray JSON returned from the API
     * @throws JSONException Can throw JSONException
     */
    public CuratedlistParser(JSONArray jsonArray) throws JSONException {
        super(jsonArray, Curatedlist.class, CuratedlistItem.class);

    }

    /**
     * Get Curatedlist object from the response
     *
     * @return Curatedlist
     */
    public Curatedlist getCuratedlist() {
        // Returns null when the response failed to parse.
        return getCollection();
    }
}
