/*
 * A collection model with a description, Twitter and Facebook data, pagination and a list of
 * CuratedlistItem entries, as required by ICollection and IContentModel. The base fields are
 * parcelled first, then description, the three nullable objects and the list, and the constructor
 * reads them back in that order.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.ICollection;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;

import java.util.ArrayList;
import java.util.List;

public class Curatedlist extends ContentModel implements ICollection, IContentModel
{
    private String description;
    private Twitter twitter;
    private Facebook facebook;
    private EmbedPagination embedPagination;
    /**
     * Filled by setItems or from a parcel; after unparcelling it is never null.
     */
    private List<CuratedlistItem> items;

    public String getDescription()
    {
        return description;
    }

    public Twitter getTwitter()
    {
        return twitter;
    }

    public Facebook getFacebook()
    {
        return facebook;
    }

    @Override
    public List<CuratedlistItem> getItems()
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
    public void setEmbedPagination(EmbedPagination pagination)
    {
        this.embedPagination = pagination;
    }

    /**
     * There is not network included in a collection
     * @return null
     */
    @Override
    public Network getPrimaryNetwork()
    {
        return null;
    }

    protected Curatedlist(Parcel in)
    {
        super(in);
        description = in.readString();
        twitter = (Twitter) in.readValue(Twitter.class.getClassLoader());
        facebook = (Facebook) in.readValue(Facebook.class.getClassLoader());
        embedPagination = (EmbedPagination) in.readValue(EmbedPagination.class.getClassLoader());
        // A fresh list is needed because readList fills an existing list rather than returning
        // one.
        items = new ArrayList<>();
        in.readList(items, CuratedlistItem.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes must keep this order; any new field has to be added at the same place in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeValue(twitter);
        dest.writeValue(facebook);
        dest.writeValue(embedPagination);
        dest.writeList(items);
    }

    public static final Parcelable.Creator<Curatedlist> CREATOR = new Parcelable.Creator<Curatedlist>()
    {
        @Override
        public Curatedlist createFromParcel(Parcel in)
        {
            return new Curatedlist(in);
        }

        @Override
        public Curatedlist[] newArray(int size)
        {
            return new Curatedlist[size];
        }
    };
}
