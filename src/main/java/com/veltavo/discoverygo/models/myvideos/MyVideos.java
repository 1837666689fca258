/*
 * Keeps an ordered collection of my-videos items of one type, with lookup, add, update, remove and
 * neighbour navigation keyed by item id. Although the class extends ArrayList, every helper here
 * works on the separate items field, which getItems creates lazily. Only type and items are
 * parceled; the pagination data is not. JSON helpers parse arrays of items through Gson without
 * touching this instance.
 */
package com.veltavo.discoverygo.models.myvideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.EmbedPagination;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.network.GsonUtility;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MyVideos extends ArrayList<MyVideosItem> implements Parcelable, ICollection, ICollectionSerializable<MyVideosItem> {

    private transient String TAG = TagUtils.getTag(this.getClass());

    private String type;
    /**
     * Separate from the storage inherited from ArrayList: the helpers and clear act on this list,
     * while inherited methods such as add, get or size still act on the superclass contents.
     */
    private List<MyVideosItem> items;

    /**
     * Not written to the parcel, so it is null after unparceling.
     */
    private transient EmbedPagination embedPagination;

    //<editor-fold desc="Constructor">
    protected MyVideos(Parcel in) {
        // Reads type and then items, the same order writeToParcel uses.
        type = in.readString();
        items = new ArrayList<>();
        in.readList(items, MyVideosItem.class.getClassLoader());
    }

    /**
     * Leaves items null; the first getItems call creates an empty list.
     */
    public MyVideos(MyVideosTypeEnum type) {
        this.type = type.getValue();
    }
    //</editor-fold>

    public MyVideosTypeEnum getType() { return MyVideosTypeEnum.fromValue(this.type); }

    /**
     * Trims only when maxItems is positive and below the current size; for example 10 items with
     * maxItems 3 keeps the first three, while 0, a negative value or 12 leaves the list unchanged.
     */
    public void setMaxItems(int maxItems) {
        if (maxItems > 0 && maxItems < getItems().size()) {
            this.items = getItems().subList(0, maxItems);
        }
    }

    @Override
    public List<MyVideosItem> getItems() {
        // The lazy creation means getItems never returns null, so callers can add to it directly.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        return this.items;
    }

    @Override
    public void setItems(List items) {
        // A null argument is accepted and replaced by an empty list on the next getItems call.
        this.items = items;
    }

    @Override
    public EmbedPagination getEmbedPagination() {
        return embedPagination;
    }

    @Override
    public void setEmbedPagination(EmbedPagination embedPagination) {
        this.embedPagination = embedPagination;
    }

    //<editor-fold desc="Parcelable Methods">
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeList(items);
    }
    //</editor-fold>

    //<editor-fold desc="Collection Helper Methods">
    public boolean addItem(MyVideosItem item) {
        // New items are inserted at the front, and an item whose id is already present is not
        // added. The method returns true only when it inserted; a null item throws when its id is
        // read.
        boolean updated = false;
        MyVideosItem existingItem = getItem(item.getId());
        if (existingItem == null) {
            String.format("addItem( %s - %s ) >>>>>", item.getId(), item.getItem().getName());

            getItems().add(0, item);
            updated = true;
        }

        return updated;
    }

    /**
     * Replaces the matching entry in place so its position is kept; an unknown id returns false
     * and adds nothing.
     */
    public boolean updateItem(MyVideosItem item) {
        boolean updated = false;
        int pos = getItemPosition(item.getId());
        if (pos != -1) {
            String.format("updateItem( %s - %s ) >>>>>", item.getId(), item.getItem().getName());

            getItems().set(pos, item);
            updated = true;
        }

        return updated;
    }

    /**
     * Removes only the first entry with the given id, using the iterator so that removal during
     * the scan is allowed.
     */
    public boolean removeItem(String uniqueId) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return false;
        }

        Iterator<MyVideosItem> mvItemIterator = getItems().iterator();
        while (mvItemIterator.hasNext()) {
            MyVideosItem i = mvItemIterator.next();
            if (uniqueId.equals(i.getId())) {
                String.format("removeItem( %s - %s ) >>>>>", i.getId(), i.getItem().getName());
                mvItemIterator.remove();
                return true;
            }
        }

        return false;
    }

    /**
     * Because addItem inserts at the front, the last entry is the one added earliest among those
     * added through addItem.
     */
    public boolean removeLastItem() {
        boolean removedLast = false;
        if (getItems().size() > 0) {
            getItems().remove(getItems().size() - 1); // index of last item
            removedLast = true;
        }
        return removedLast;
    }

    public MyVideosItem getItem(String uniqueId) {
        int pos = getItemPosition(uniqueId);
        if (pos != -1) {
            return getItems().get(pos);
        }
        return null;
    }

    /**
     * Linear scan returning the index of the first matching id, or -1 for a null, empty or absent
     * id.
     */
    public int getItemPosition(String uniqueId) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return -1;
        }

        int i = 0;
        for (MyVideosItem item : getItems()) {
            if (uniqueId.equals(item.getId())) {
                return i;
            }
            i++;
        }

        return -1;
    }

    @Override
    public void clear() {
        getItems().clear();
    }
    //</editor-fold>

    //<editor-fold desc="Get Prev/Next Collection Item Helper Methods">
    private MyVideosItem getNextPrevItem(String uniqueId, int diff) {
        // diff is the offset from the matching index. With items A, B and C, getPrevItem of B
        // gives A, while getNextItem of C computes index 3, which is out of range, so the result
        // is null.
        if (uniqueId != null && !uniqueId.isEmpty()) {
            for (int i = 0; i < getItems().size(); i++) {
                MyVideosItem item = getItems().get(i);
                if (uniqueId.equals(item.getId())) {
                    if (i + diff >= 0 && i + diff < getItems().size()) {
                        return getItems().get(i + diff);
                    }
                }
            }
        }
        return null;
    }

    public MyVideosItem getNextItem(String uniqueId) {
        return getNextPrevItem(uniqueId, 1);
    }

    public MyVideosItem getPrevItem(String uniqueId) {
        return getNextPrevItem(uniqueId, -1);
    }
    //</editor-fold>

    //<editor-fold desc="ICollectionSerializable Methods">
    @Override
    public Collection<MyVideosItem> fromJsonAsList(String json) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds MyVideosItem
        // objects rather than plain maps; the result is a new list and this collection is left
        // unchanged.
        Type collectionType = new TypeToken<ArrayList<MyVideosItem>>(){}.getType();
        return (ArrayList<MyVideosItem>) GsonUtility.getGson().fromJson(json, collectionType);
    }

    @Override
    public Collection<MyVideosItem> fromJsonAsList(Reader json) {
        Type collectionType = new TypeToken<ArrayList<MyVideosItem>>(){}.getType();
        return (ArrayList<MyVideosItem>) GsonUtility.getGson().fromJson(json, collectionType);
    }
    //</editor-fold>

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MyVideos> CREATOR = new Parcelable.Creator<MyVideos>() {
        @Override
        public MyVideos createFromParcel(Parcel in) {
            return new MyVideos(in);
        }

        @Override
        public MyVideos[] newArray(int size) {
            return new MyVideos[size];
        }
    };
}
