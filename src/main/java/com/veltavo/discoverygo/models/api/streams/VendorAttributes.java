/*
 * Parcelable wrapper around a single UplynkAttributes, which in turn carries the Preplay, so
 * parceling this object nests through both levels via writeValue and readValue.
 */
package com.veltavo.discoverygo.models.api.streams;

import android.os.Parcel;
import android.os.Parcelable;

public class VendorAttributes implements Parcelable {

    private UplynkAttributes upLynk;

    public UplynkAttributes getUpLynk() {
        return this.upLynk;
    }

    public VendorAttributes() {
    }

    /**
     * Reads the only value writeToParcel writes; a null upLynk written with writeValue comes back
     * as null.
     */
    protected VendorAttributes(Parcel in) {
        upLynk = (UplynkAttributes) in.readValue(UplynkAttributes.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(upLynk);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<VendorAttributes> CREATOR = new Parcelable.Creator<VendorAttributes>() {
        @Override
        public VendorAttributes createFromParcel(Parcel in) {
            return new VendorAttributes(in);
        }

        @Override
        public VendorAttributes[] newArray(int size) {
            return new VendorAttributes[size];
        }
    };
}
