/*
 * Carries one application id string across Android parcels. The shown code sets it only in the
 * parcel constructor, since there is no setter.
 */
package com.veltavo.discoverygo.models.api.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class Chromecast implements Parcelable {

    private String applicationID;

    public String getApplicationID() {
        return applicationID;
    }

    protected Chromecast(Parcel in) {
        // Must read in the same order writeToParcel writes. With a single string the order holds
        // trivially, but any new field has to be added to both methods at the same position.
        applicationID = in.readString();
    }

    public static final Creator<Chromecast> CREATOR = new Creator<Chromecast>() {
        @Override
        public Chromecast createFromParcel(Parcel in) {
            return new Chromecast(in);
        }

        @Override
        public Chromecast[] newArray(int size) {
            return new Chromecast[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationID);
    }


}
