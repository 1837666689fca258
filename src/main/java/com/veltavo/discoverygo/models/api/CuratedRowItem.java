/*
 * A ContentModel for a row of Video items along with an href, parcelled after the base fields as
 * the list and then the string.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;

import java.util.ArrayList;
import java.util.List;

public class CuratedRowItem extends ContentModel
{
    /**
     * Starts as an empty list because readList appends into an existing list and cannot take null.
     */
    public List<Video> items = new ArrayList<>();
    public String href;

    public CuratedRowItem(Parcel in)
    {
        super(in);
        // The list is read before href, matching the order in writeToParcel.
        in.readList(items, Video.class.getClassLoader());
        href = in.readString();
    }

    public static final Parcelable.Creator<CuratedRowItem> CREATOR = new Parcelable.Creator<CuratedRowItem>() {
        @Override
        public CuratedRowItem createFromParcel(Parcel source)
        {
            return new CuratedRowItem(source);
        }

        @Override
        public CuratedRowItem[] newArray(int size)
        {
            return new CuratedRowItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
        dest.writeString(href);
    }
}
