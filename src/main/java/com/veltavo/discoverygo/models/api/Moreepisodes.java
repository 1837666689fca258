/*
 * Holds one page of MoreepisodesItem entries together with the pagination block that came with it,
 * on top of the shared ContentModel fields. Instances move between Android components as parcels.
 * The CREATOR rebuilds them through the Parcel constructor, which must read the superclass state,
 * the item list and the pagination in exactly the order writeToParcel writes them.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class Moreepisodes extends ContentModel implements ICollection<MoreepisodesItem> {
    private List<MoreepisodesItem> items;
    private EmbedPagination embedPagination;

    @Override
    public List<MoreepisodesItem> getItems() { return items;}

    @Override
    public void setItems(List<MoreepisodesItem> items) { this.items = items;}

    @Override
    public EmbedPagination getEmbedPagination() { return embedPagination; }

    @Override
    public void setEmbedPagination(EmbedPagination embedPagination) { this.embedPagination = embedPagination; }

    protected Moreepisodes(Parcel in) {
        super(in);
        // readList appends to an existing list, so a fresh ArrayList is made first, and each
        // element is rebuilt with the MoreepisodesItem class loader.
        items = new ArrayList<>();
        in.readList(items, MoreepisodesItem.class.getClassLoader());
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

    public static final Parcelable.Creator<Moreepisodes> CREATOR = new Parcelable.Creator<Moreepisodes>() {
        @Override
        public Moreepisodes createFromParcel(Parcel in) {
            return new Moreepisodes(in);
        }

        @Override
        public Moreepisodes[] newArray(int size) {
            return new Moreepisodes[size];
        }
    };
}
