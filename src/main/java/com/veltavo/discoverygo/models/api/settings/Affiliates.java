/*
 * Holds a logo map keyed by string, filled through setLogoMap after the object exists.
 */
package com.veltavo.discoverygo.models.api.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Affiliates implements Parcelable {

    private HashMap<String, String> mLogoMap;

    /**
     * Reads nothing from the parcel, matching writeToParcel, which writes nothing. An instance
     * rebuilt from a parcel therefore has a null logo map until setLogoMap is called.
     */
    protected Affiliates(Parcel in) {
    }

    public void setLogoMap(HashMap<String, String> logoMap) {
        mLogoMap = logoMap;
    }

    public HashMap<String, String> getLogoMap() {
        return mLogoMap;
    }

    public static final Creator<Affiliates> CREATOR = new Creator<Affiliates>() {
        @Override
        public Affiliates createFromParcel(Parcel in) {
            return new Affiliates(in);
        }

        @Override
        public Affiliates[] newArray(int size) {
            return new Affiliates[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
