package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.EditorialCollection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editorial collections can be parsed from either an array, where only its first element is used,
 * or from a single object.
 */
public class EditorialCollectionParser extends CollectionParser<EditorialCollection, CollectionItem>{

    /**
     * Constructor
     *
     * @param jsonArray JSON returned from the API
     * @throws JSONException Can throw JSONException
     */
    public EditorialCollectionParser(JSONArray jsonArray) throws JSONException {
        super(jsonArray, EditorialCollection.class, CollectionItem.class);
    }

    /**
     * Constructor
     *
     * @param jsonObject JSON returned from the API
     * @throws JSONException Can throw JSONException
     */
    public EditorialCollectionParser(JSONObject jsonObject) throws JSONException {
        // The declared JSONException is not thrown from this path; parse errors leave the
        // collection null.
        super(jsonObject, EditorialCollection.class, CollectionItem.class);
    }
}
