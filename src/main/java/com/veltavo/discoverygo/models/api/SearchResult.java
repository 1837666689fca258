/*
 * Holds one search hit: descriptive text, a tune-in string, social links, genre and subgenre lists
 * and store information, over the shared ContentModel fields. It offers getters only, so its
 * fields can be filled just through construction or unparcelling. It is rebuilt from a parcel by
 * reading the superclass state and then each field in the order writeToParcel writes them.
 * SearchResults carries a list of these.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends ContentModel {
    private String description;
    private String tunein;
    private Twitter twitter;
    private Facebook facebook;
    private List<Genre> genres;
    private List<Subgenre> subgenres;
    private StoreInfo storeInfo;

    //region Getters
    public String getDescription() { return description; }

    public String getTunein() { return tunein; }

    public Twitter getTwitter() { return twitter; }

    public Facebook getFacebook() { return facebook; }

    public List<Genre> getGenres() { return genres; }

    public List<Subgenre> getSubgenres() { return subgenres; }

    public StoreInfo getStoreInfo() { return storeInfo; }
    //endregion

    public SearchResult() {}

    protected SearchResult(Parcel in) {
        super(in);
        description = in.readString();
        tunein = in.readString();
        // Nested objects go through readValue, which can also carry null. Lists are read into
        // fresh ArrayLists because readList only appends.
        twitter = (Twitter) in.readValue(Twitter.class.getClassLoader());
        facebook = (Facebook) in.readValue(Facebook.class.getClassLoader());
        genres = new ArrayList<>();
        in.readList(genres, Genre.class.getClassLoader());
        subgenres = new ArrayList<>();
        in.readList(subgenres, Subgenre.class.getClassLoader());
        storeInfo = (StoreInfo) in.readValue(StoreInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This write order defines the parcel layout, so any change here must be mirrored in the
        // Parcel constructor.
        dest.writeString(description);
        dest.writeString(tunein);
        dest.writeValue(twitter);
        dest.writeValue(facebook);
        dest.writeList(genres);
        dest.writeList(subgenres);
        dest.writeValue(storeInfo);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
