/*
 * Holds the episodes of one season, their pagination and the season number. It carries no
 * ContentModel state, so its parcel holds just these three values, in that order. Further pages
 * are appended through addItems onto the list this object owns.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.interfaces.ICollection;

import java.util.ArrayList;
import java.util.List;

public class SeasonEpisode implements Parcelable, ICollection<Video> {
    private Integer seasonnumber;
    private List<Video> items;
    private EmbedPagination episodesPagination;

    @Override
    public List<Video> getItems() { return items;}
    @Override
    public void setItems(List<Video> items) { this.items = new ArrayList<>(items); }
    @Override
    public EmbedPagination getEmbedPagination() { return episodesPagination; }
    @Override
    public void setEmbedPagination(EmbedPagination episodesPagination) { this.episodesPagination = episodesPagination; }
    /**
     * Requires items to be set first, through setItems or the Parcel constructor; after the
     * no-argument constructor, items is null.
     */
    public void addItems(List<Video> items) { this.getItems().addAll(items); }
    public Integer getSeasonnumber() { return seasonnumber; }

    public SeasonEpisode() {}

    protected SeasonEpisode(Parcel in) {
        // readValue lets a null season number survive the round trip.
        seasonnumber = (Integer) in.readValue(Integer.class.getClassLoader());
        items = new ArrayList<>();
        in.readList(items, Video.class.getClassLoader());
        episodesPagination = (EmbedPagination) in.readValue(EmbedPagination.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(seasonnumber);
        dest.writeList(items);
        dest.writeValue(episodesPagination);
    }

    public static final Parcelable.Creator<SeasonEpisode> CREATOR = new Parcelable.Creator<SeasonEpisode>() {
        @Override
        public SeasonEpisode createFromParcel(Parcel in) {
            return new SeasonEpisode(in);
        }

        @Override
        public SeasonEpisode[] newArray(int size) {
            return new SeasonEpisode[size];
        }
    };
}
