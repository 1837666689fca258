/*
 * Marks a CollectionItem as an entry of a Moreshows list; with no fields of its own, it parcels
 * exactly as CollectionItem does.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreshowsItem extends CollectionItem {

    public MoreshowsItem(Parcel in) {
        super(in);
    }

    /**
     * Parcel.readList uses this creator to rebuild list elements of this type.
     */
    public static final Parcelable.Creator<MoreshowsItem> CREATOR = new Parcelable.Creator<MoreshowsItem>() {
        @Override
        public MoreshowsItem createFromParcel(Parcel in) {
            return new MoreshowsItem(in);
        }

        @Override
        public MoreshowsItem[] newArray(int size) {
            return new MoreshowsItem[size];
        }
    };
}
