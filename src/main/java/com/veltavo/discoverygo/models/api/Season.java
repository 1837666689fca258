/*
 * Models a season by its number and owning show, built either from another ISeason or from a
 * parcel. The Parcel constructor reads the ContentModel state, then the show, then the number,
 * matching writeToParcel.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.annimon.stream.Stream;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.ISeason;

import java.util.ArrayList;
import java.util.List;

public class Season extends ContentModel implements ISeason {

    public Show getShow() {return show;}

    private Show show;

    private int number;

    @Override
    public int getNumber() {return number;}

    public Season() {}

    public Season(ISeason season){
        this.number = season.getNumber();
        // Each source link is wrapped as a Link. A null link list from the source yields an empty
        // list, and the result replaces the inherited links field. The show is not set by this
        // constructor.
        List<Link> links = new ArrayList<>();
        if(null != season.getLinks()){
            Stream.of(season.getLinks())
                    .forEach(link -> links.add(new Link((ILink) link)));
        }
        this.links = links;
    }

    protected Season(Parcel in) {
        super(in);
        show = (Show) in.readValue(Show.class.getClassLoader());
        // writeValue boxes the number as an Integer, which readValue returns and the cast unboxes.
        number = (int) in.readValue(int.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(show);
        dest.writeValue(number);
    }

    public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
