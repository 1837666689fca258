/*
 * Holds a content rating and its content labels, copied from any IParentalControlInfo or restored
 * from a parcel that stores the rating followed by the label list.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.IParentalControlInfo;

import java.util.ArrayList;
import java.util.List;

public class Parental implements Parcelable, IParentalControlInfo {
    private String rating;
    private List<String> contentLabels;

    @Override
    public String getRating() { return rating; }

    @Override
    public List<String> getContentLabels() { return contentLabels; }

    /**
     * The label list is taken by reference, so later changes to the source list show through this
     * object.
     */
    public Parental(IParentalControlInfo parental) {
        this.rating = parental.getRating();
        this.contentLabels = parental.getContentLabels();
    }

    protected Parental(Parcel in) {
        rating = in.readString();
        // A fresh list is needed because readList fills an existing one; the labels are read back
        // as strings.
        contentLabels = new ArrayList<>();
        in.readList(contentLabels, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rating);
        dest.writeList(contentLabels);
    }

    public static final Creator<Parental> CREATOR = new Creator<Parental>() {
        @Override
        public Parental createFromParcel(Parcel in) {
            return new Parental(in);
        }

        @Override
        public Parental[] newArray(int size) {
            return new Parental[size];
        }
    };
}
