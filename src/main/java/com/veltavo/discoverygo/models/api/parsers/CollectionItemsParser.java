package com.veltavo.discoverygo.models.api.parsers;

import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.ICollectionItem;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.myvideos.MyVideosContentItem;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.enums.TypeEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a typed list of collection items from a JSON array, pairing each entry with a content
 * model chosen by its type.
 */
public class CollectionItemsParser<T extends ICollectionItem> {

    private final String TAG = TagUtils.getTag(getClass());
    private List<T> mItems;

    /**
     * Constructor
     *
     * @param itemsArray JSONArray items
     * @param tClass     Class of the ICollectionItem
     * @throws JSONException throws exception if JSON parse error
     */
    public CollectionItemsParser(JSONArray itemsArray, Class<T> tClass) throws JSONException {
        // The list is created before parsing, so getItems never returns null after construction.
        mItems = new ArrayList<>();

        try {
            // Loop through the given JSONArray and parse the list into items.
            for (int j = 0; j < itemsArray.length(); j++) {

                // Extract a JSONObject at index j from the JSONArray.
                JSONObject obj = itemsArray.getJSONObject(j);

                // Entries without a non-null "item" object are skipped silently rather than
                // failing the whole array.
                if (obj != null) {
                    JSONObject item = obj != null && obj.has("item") && !obj.isNull("item") ? obj.getJSONObject("item") : null;
                    if (item != null) {
                        // Parse ICollectionItem from JSON
                        ICollectionItem cItem = new Gson().fromJson(obj.toString(), tClass);

                        // Content model matching the item's type
                        IContentModel contentModel = null;

                        // The type comes from parsing the whole entry with tClass, so getTypeEnum
                        // must not return null or this comparison throws.
                        if (cItem.getTypeEnum().equals(TypeEnum.SHOW)) {
                            contentModel = new Gson().fromJson(item.toString(), Show.class);
                        } else if (cItem.getTypeEnum().equals(TypeEnum.VIDEO) || cItem.getTypeEnum().equals(TypeEnum.CLIP) || cItem.getTypeEnum().equals(TypeEnum.EPISODE)) {
                            contentModel = new Gson().fromJson(item.toString(), Video.class);
                        } else if (cItem.getTypeEnum().equals(TypeEnum.MANUAL)) {
                            contentModel = new Gson().fromJson(item.toString(), Manual.class);
                        } else if (cItem.getTypeEnum().equals(TypeEnum.CURATED_LIST)) {
                            contentModel = new Gson().fromJson(item.toString(), Curatedlist.class);
                        } else if (cItem.getTypeEnum().equals(TypeEnum.MYVIDEOS_VIDEO) || cItem.getTypeEnum().equals(TypeEnum.MYVIDEOS_SHOW)) {
                            contentModel = new Gson().fromJson(item.toString(), MyVideosContentItem.class);
                        } else if (cItem.getTypeEnum().equals(TypeEnum.GENRE)) {
                            contentModel = new Gson().fromJson(item.toString(), Genre.class);
                        } else if(cItem.getTypeEnum().equals(TypeEnum.CURATED_LIST_WITH_ITEMS)) {
                            // Here the content model is taken from the first element of the nested
                            // items list; an empty nested list leaves the entry skipped.
                            contentModel = ((CollectionItem) cItem).item.items.isEmpty() ? null : ((CollectionItem) cItem).item.items.get(0).item;
                        } else {
                            // Unknown collection item types are skipped
                            contentModel = null;
                        }

                        // add if contentModel is valid
                        if (contentModel != null && contentModel.getName() != null) {
                            // Only items whose model has a non-null name are kept, so the result
                            // can be shorter than the input array.
                            cItem.setItem(contentModel);
                            mItems.add((T) cItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error the partial list is emptied before rethrowing, so no half-built
            // result remains.
            mItems.clear();
            throw e;
        }
    }

    public List getItems() {
        return mItems;
    }
}
