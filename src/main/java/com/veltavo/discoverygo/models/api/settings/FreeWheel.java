/*
 * Carries the single app id string of this section across Android parcels. The shown code sets it
 * only in the parcel constructor.
 */
package com.veltavo.discoverygo.models.api.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class FreeWheel implements Parcelable {

    private String nielsenAppId;

    public String getNielsenAppId() {
        return nielsenAppId;
    }


    protected FreeWheel(Parcel in) {
        // Must stay in step with writeToParcel. A field added to one side but not the other would
        // shift every later read.
        nielsenAppId = in.readString();
    }

    public static final Creator<FreeWheel> CREATOR = new Creator<FreeWheel>() {
        @Override
        public FreeWheel createFromParcel(Parcel in) {
            return new FreeWheel(in);
        }

        @Override
        public FreeWheel[] newArray(int size) {
            return new FreeWheel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nielsenAppId);
    }

}
