/*
 * A CollectionItem subclass with no fields of its own that parcels exactly like its parent. Its
 * own CREATOR makes sure that unparcelling gives back a CuratedlistItem.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

public class CuratedlistItem extends CollectionItem {

    public CuratedlistItem(Parcel in)
    {
        super(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<CuratedlistItem> CREATOR = new Parcelable.Creator<CuratedlistItem>()
    {
        @Override
        public CuratedlistItem createFromParcel(Parcel in)
        {
            return new CuratedlistItem(in);
        }

        @Override
        public CuratedlistItem[] newArray(int size)
        {
            return new CuratedlistItem[size];
        }
    };

}
