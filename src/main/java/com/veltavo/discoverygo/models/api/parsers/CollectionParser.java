/*
 * Turns a collection response into a typed collection plus its pagination. The array constructor
 * hands the first element to the object constructor, which walks the keys: "items" deserializes
 * the whole object into the collection class with Gson, then replaces its items with entries
 * parsed by CollectionItemsParser into the item class, while "embedPagination" is parsed into a
 * separate field. getCollection joins the two afterwards. Any JSONException during parsing resets
 * both fields to null.
 */
package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.EmbedPagination;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;
import com.veltavo.discoverygo.models.api.interfaces.ICollectionItem;
import com.veltavo.discoverygo.util.TagUtils;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CollectionParser<T extends ICollection, I extends ICollectionItem> {

    private static final String TAG = TagUtils.getTag(CollectionParser.class);
    private T mCollection;
    private EmbedPagination mEmbedPagination;

    public T getCollection() {
        // A response without pagination gets a default EmbedPagination here, so a non-null
        // collection is always returned with one attached.
        if (mEmbedPagination == null) {
            mEmbedPagination = new EmbedPagination();
        }
        if (mCollection != null) {
            mCollection.setEmbedPagination(mEmbedPagination);
        }
        return mCollection;
    }

    /**
     * Constructor
     *
     * @param jsonArray       JSONArray
     * @param collectionClass Class of the collection
     * @param itemClass       Class of the collection items
     * @throws JSONException Can throw JSONException
     */
    protected CollectionParser(JSONArray jsonArray, Class<T> collectionClass, Class<I> itemClass) throws JSONException {
        // An empty array makes getJSONObject(0) throw here, outside the other constructor's try
        // block, so the exception reaches the caller.
        this(jsonArray.getJSONObject(0), collectionClass, itemClass);
    }

    /**
     * Constructor
     *
     * @param jsonObject      JSONObject
     * @param collectionClass Class of the collection
     * @param itemClass       Class of the collection items
     */
    protected CollectionParser(JSONObject jsonObject, Class<T> collectionClass, Class<I> itemClass) {
        try {
            if (jsonObject != null) {
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // JSON key order is not fixed, so pagination may be seen before the collection
                    // exists; that is why it is kept in its own field and only attached in
                    // getCollection.
                    switch (key) {
                        case "items":

                            // Gson fills the collection from the full object; if the items array
                            // is missing or empty the list Gson produced is left in place.
                            T collection = new Gson().fromJson(jsonObject.toString(), collectionClass);
                            mCollection = collection;
                            //Parse the items collections for the collection to have
                            JSONArray itemsArray = jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject.getJSONArray(key) : null;
                            if (itemsArray != null && itemsArray.length() > 0) {
                                // CollectionItemsParser rethrows JSONException, which lands in the
                                // catch below and discards the whole result.
                                mCollection.setItems(new CollectionItemsParser<>(itemsArray, itemClass).getItems());
                            }
                            break;
                        case "embedPagination":
                            // getJSONObject throws if the value is not an object, so a null
                            // embedPagination also clears the collection.
                            JSONObject paginationObj = jsonObject.getJSONObject(key);
                            if (paginationObj != null) {
                                mEmbedPagination = new Gson().fromJson(paginationObj.toString(), EmbedPagination.class);
                            }
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            mCollection = null;
            mEmbedPagination = null;
        }
    }
}
