/*
 * Models a featured collection as a list of FeaturedItem plus pagination links, on top of the
 * shared ContentModel fields. Parceling writes the base fields first, then the list, then the
 * pagination, and the Parcel constructor reads them back in that same order.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class Featured extends ContentModel implements ICollection {

    private List<FeaturedItem> items;
    private EmbedPagination embedPagination;

    @Override
    public List<FeaturedItem> getItems() {
        return items;
    }

    /**
     * The raw List parameter is stored as is, with no check of its element types.
     */
    @Override
    public void setItems(List list) {
        items = list;
    }

    @Override
    public EmbedPagination getEmbedPagination() {
        return embedPagination;
    }

    @Override
    public void setEmbedPagination(EmbedPagination embedPagination) {
        this.embedPagination = embedPagination;
    }

    public Featured() {/*purposely empty*/}

    protected Featured(Parcel in) {
        super(in);
        // readList fills an existing list, so a fresh one is created first; the FeaturedItem class
        // loader lets the Parcel find that item type's CREATOR.
        items = new ArrayList<FeaturedItem>();
        in.readList(items, FeaturedItem.class.getClassLoader());
        // readValue pairs with writeValue, which records a type marker, so a null pagination
        // survives the round trip.
        embedPagination = (EmbedPagination) in.readValue(EmbedPagination.class.getClassLoader());
    }

    public static final Creator<Featured> CREATOR = new Creator<Featured>() {
        @Override
        public Featured createFromParcel(Parcel in) {
            return new Featured(in);
        }

        @Override
        public Featured[] newArray(int size) {
            return new Featured[size];
        }
    };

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
}
