/*
 * Holds the four navigation strings of a paged embedded list (first, next, last, prev) and carries
 * them across an Android Parcel. Here the fields are filled only by the Parcel constructor, and
 * the getters expose them read-only.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

public class EmbedPagination implements Parcelable {

    /**
     * Each field defaults to null, and Parcel string reads and writes keep a null as null.
     */
    private String first     = null;
    private String next      = null;
    private String last      = null;
    private String prev      = null;

    public String getFirst() {
        return first;
    }

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }

    public String getLast() {
        return last;
    }

    public EmbedPagination() {/*purposely empty*/}

    /**
     * Reads in exactly the order writeToParcel writes (first, next, last, prev), so reordering
     * either side shifts every value into the wrong field.
     */
    protected EmbedPagination(Parcel in) {
        first = in.readString();
        next = in.readString();
        last = in.readString();
        prev = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(first);
        dest.writeString(next);
        dest.writeString(last);
        dest.writeString(prev);
    }

    public static final Creator<EmbedPagination> CREATOR = new Creator<EmbedPagination>() {
        @Override
        public EmbedPagination createFromParcel(Parcel in) {
            return new EmbedPagination(in);
        }

        @Override
        public EmbedPagination[] newArray(int size) {
            return new EmbedPagination[size];
        }
    };
}
