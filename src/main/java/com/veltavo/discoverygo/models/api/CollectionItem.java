/*
 * A ContentModel that wraps another content model, reached through ICollectionItem's getItem and
 * setItem, along with a public CuratedRowItem. Both references are written after the base fields
 * with writeValue and read back in the same order.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollectionItem;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;

public class CollectionItem extends ContentModel implements ICollectionItem
{
    /**
     * transient keeps this out of Java serialization, but writeToParcel still writes it, so it
     * does survive parcelling.
     */
    private transient IContentModel iContentModel;

    @Override
    public IContentModel getItem() {
        return iContentModel;
    }

    @Override
    public void setItem(IContentModel iContentModel) {
        this.iContentModel = iContentModel;
    }

    /**
     * Kept apart from iContentModel and parcelled after it, with null allowed.
     */
    public CuratedRowItem item;

    public CollectionItem()
    {
    }

    protected CollectionItem(Parcel in)
    {
        super(in);
        // readValue rebuilds whatever concrete Parcelable was written, so the cast holds only if
        // that object implements IContentModel.
        iContentModel = (IContentModel) in.readValue(IContentModel.class.getClassLoader());
        item = (CuratedRowItem) in.readValue(CuratedRowItem.class.getClassLoader());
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
        dest.writeValue(iContentModel);
        dest.writeValue(item);
    }

    public static final Parcelable.Creator<CollectionItem> CREATOR = new Parcelable.Creator<CollectionItem>()
    {
        @Override
        public CollectionItem createFromParcel(Parcel in)
        {
            return new CollectionItem(in);
        }

        @Override
        public CollectionItem[] newArray(int size)
        {
            return new CollectionItem[size];
        }
    };
}
