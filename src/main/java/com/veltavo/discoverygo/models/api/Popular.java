/*
 * Holds one page of CollectionItem entries with its pagination and a query string, on top of the
 * ContentModel fields. The Parcel constructor rebuilds the superclass state, then the items, then
 * the pagination, in the same order writeToParcel writes them. CREATOR routes every parcel read
 * through that constructor.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class Popular extends ContentModel implements Parcelable, ICollection<CollectionItem> {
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

    protected Popular(Parcel in) {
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

    public static final Creator<Popular> CREATOR = new Creator<Popular>() {
        @Override
        public Popular createFromParcel(Parcel in) {
            return new Popular(in);
        }

        @Override
        public Popular[] newArray(int size) {
            return new Popular[size];
        }
    };
}
