/*
 * A ContentModel that carries one EditorialCollection and parcels it after the base fields. Its
 * only constructor is the Parcel one, so instances come from a parcel or from code that fills the
 * fields without a constructor.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;

public class CuratedListWithItems extends ContentModel
{
    public EditorialCollection item;

    /**
     * The collection is read with readValue and so may be null, matching writeValue on the write
     * side.
     */
    protected CuratedListWithItems(Parcel in)
    {
        super(in);
        item = (EditorialCollection) in.readValue(EditorialCollection.class.getClassLoader());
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
        dest.writeValue(item);
    }

    public static final Parcelable.Creator<CuratedListWithItems> CREATOR = new Parcelable.Creator<CuratedListWithItems>()
    {
        @Override
        public CuratedListWithItems createFromParcel(Parcel in)
        {
            return new CuratedListWithItems(in);
        }

        @Override
        public CuratedListWithItems[] newArray(int size)
        {
            return new CuratedListWithItems[size];
        }
    };
}
