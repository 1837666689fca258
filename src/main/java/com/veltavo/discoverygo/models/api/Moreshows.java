/*
 * Holds one page of MoreshowsItem entries with the pagination block that came with it, on top of
 * the shared ContentModel fields. The CREATOR rebuilds instances through the Parcel constructor,
 * which must read the superclass state, the items and the pagination in the same order
 * writeToParcel writes them.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class Moreshows extends ContentModel implements ICollection<MoreshowsItem> {
    private List<MoreshowsItem> items;
    private EmbedPagination embedPagination;

    @Override
    public List<MoreshowsItem> getItems() { return items;}

    @Override
    public void setItems(List<MoreshowsItem> items) { this.items = items;}

    @Override
    public EmbedPagination getEmbedPagination() { return embedPagination; }

    @Override
    public void setEmbedPagination(EmbedPagination embedPagination) { this.embedPagination = embedPagination; }

    protected Moreshows(Parcel in) {
        super(in);
        // readList only appends, so a fresh ArrayList is created first, and each element is
        // rebuilt with the MoreshowsItem class loader.
        items = new ArrayList<>();
        in.readList(items, MoreshowsItem.class.getClassLoader());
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

    public static final Parcelable.Creator<Moreshows> CREATOR = new Parcelable.Creator<Moreshows>() {
        @Override
        public Moreshows createFromParcel(Parcel in) {
            return new Moreshows(in);
        }

        @Override
        public Moreshows[] newArray(int size) {
            return new Moreshows[size];
        }
    };
}
