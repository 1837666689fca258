/*
 * Holds one page of CollectionItem entries with its pagination and a query string, over the
 * ContentModel fields. The Parcel constructor reads the superclass state, then the items, then the
 * pagination, matching the write order of writeToParcel. CREATOR sends every parcel read through
 * that constructor.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class Recent extends ContentModel implements Parcelable, ICollection<CollectionItem> {
    private List<CollectionItem> items;
    private EmbedPagination embedPagination;
    /**
     * Exposed only through getQuery; no method in this class sets it.
     */
    private String query;

    public String getQuery() { return query; }

    @Override
    public List<CollectionItem> getItems() { return items;}

    @Override
    public void setItems(List<CollectionItem> items) { this.items = items; }

    @Override
    public EmbedPagination getEmbedPagination() { return embedPagination; }

    @Override
    public void setEmbedPagination(EmbedPagination embedPagination) { this.embedPagination = embedPagination; }

    protected Recent(Parcel in) {
        super(in);
        // readList only appends, so a fresh ArrayList is created first, and each element is
        // rebuilt with the CollectionItem class loader.
        items = new ArrayList<>();
        in.readList(items, CollectionItem.class.getClassLoader());
        embedPagination = (EmbedPagination) in.readValue(EmbedPagination.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
        dest.writeValue(embedPagination);
    }

    public static final Creator<Recent> CREATOR = new Creator<Recent>() {
        @Override
        public Recent createFromParcel(Parcel in) {
            return new Recent(in);
        }

        @Override
        public Recent[] newArray(int size) {
            return new Recent[size];
        }
    };
}
