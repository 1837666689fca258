/*
 * Marks a CollectionItem as an entry of a Moreepisodes list; it adds no fields, so its parcel
 * layout is exactly that of CollectionItem.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreepisodesItem extends CollectionItem {

    public MoreepisodesItem(Parcel in) {
        super(in);
    }

    /**
     * Parcel.readList uses this creator to rebuild elements of this type.
     */
    public static final Parcelable.Creator<MoreepisodesItem> CREATOR = new Parcelable.Creator<MoreepisodesItem>() {
        @Override
        public MoreepisodesItem createFromParcel(Parcel in) {
            return new MoreepisodesItem(in);
        }

        @Override
        public MoreepisodesItem[] newArray(int size) {
            return new MoreepisodesItem[size];
        }
    };
}
