/*
 * Keeps a list of watched-video entries keyed by id, with add and remove operations by id. Every
 * method reaches the list through getItems, which creates it on first use, so no method ever works
 * on a null list.
 */
package com.veltavo.discoverygo.models.watchedvideos;

import com.veltavo.discoverygo.util.TagUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WatchedVideos {
    private List<WatchedVideosItem> items;
    private transient String TAG = TagUtils.getTag(getClass());

    public List<WatchedVideosItem> getItems() {
        // Lazily creates the list, so callers never see null even when the field was left unset.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public boolean containsItem(String itemId) {
        for (WatchedVideosItem item : getItems()) {
            // A null id never matches, so containsItem(null) returns false.
            if (itemId != null && itemId.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean addItem(String newItemId) {
        // Adding an id that is already present leaves the list unchanged and returns false.
        if (!containsItem(newItemId)) {
            WatchedVideosItem newItem = new WatchedVideosItem(newItemId);
            getItems().add(newItem);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeItem(String removeItemId) {
        if (removeItemId != null && !removeItemId.isEmpty()) {
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop. Only the first matching entry is removed.
            Iterator<WatchedVideosItem> myIterator = getItems().iterator();
            while (myIterator.hasNext()) {
                WatchedVideosItem nextItem = myIterator.next();
                if (removeItemId.equals(nextItem.getId())) {
                    String.format("removeItem( %s - %s ) >>>>>", nextItem.getId(), nextItem.getId());
                    myIterator.remove();
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
