/*
 * A ContentModel holding a list of CollectionItem entries plus pagination, as required by
 * ICollection. Both are parcelled after the base fields, the list first and then the nullable
 * pagination.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class EditorialCollection extends ContentModel implements ICollection
{
    /**
     * Starts as an empty list so that the Parcel constructor can append into it with readList.
     */
    private List<CollectionItem> items = new ArrayList<>();
    private EmbedPagination embedPagination;

    @Override
    public List<CollectionItem> getItems()
    {
        return items;
    }

    @Override
    public void setItems(List items)
    {
        this.items = items;
    }

    @Override
    public EmbedPagination getEmbedPagination()
    {
        return embedPagination;
    }

    @Override
    public void setEmbedPagination(EmbedPagination embedPagination)
    {
        this.embedPagination = embedPagination;
    }

    protected EditorialCollection(Parcel in)
    {
        super(in);
        // Entries are rebuilt through each one's CREATOR, so subclasses such as CuratedlistItem
        // come back as their own type.
        in.readList(items, CollectionItem.class.getClassLoader());
        embedPagination = (EmbedPagination) in.readValue(EmbedPagination.class.getClassLoader());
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
        dest.writeList(items);
        dest.writeValue(embedPagination);
    }

    public static final Parcelable.Creator<EditorialCollection> CREATOR = new Parcelable.Creator<EditorialCollection>()
    {
        @Override
        public EditorialCollection createFromParcel(Parcel in)
        {
            return new EditorialCollection(in);
        }

        @Override
        public EditorialCollection[] newArray(int size)
        {
            return new EditorialCollection[size];
        }
    };

}
