/*
 * Parcelable holder pairing a Preplay with a ping URL. writeToParcel writes the preplay through
 * writeValue and then the URL as a string, and the protected Parcel constructor reads them back in
 * that same order.
 */
package com.veltavo.discoverygo.models.api.streams;

import android.os.Parcel;
import android.os.Parcelable;

public class UplynkAttributes implements Parcelable {

    private Preplay preplay;
    private String pingUrl;

    public Preplay getPreplay() {
        return this.preplay;
    }

    public String getPingUrl() {
        return this.pingUrl;
    }

    /**
     * Leaves both fields null, so getPreplay and getPingUrl return null until the fields are
     * populated by other means.
     */
    public UplynkAttributes() {
    }

    /**
     * Must read in the order writeToParcel writes: preplay first, then pingUrl.
     */
    protected UplynkAttributes(Parcel in) {
        preplay = (Preplay) in.readValue(Preplay.class.getClassLoader());
        pingUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(preplay);
        dest.writeString(pingUrl);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UplynkAttributes> CREATOR = new Parcelable.Creator<UplynkAttributes>() {
        @Override
        public UplynkAttributes createFromParcel(Parcel in) {
            return new UplynkAttributes(in);
        }

        @Override
        public UplynkAttributes[] newArray(int size) {
            return new UplynkAttributes[size];
        }
    };
}
