/*
 * Extends CollectionItem with a tune-in text and a call-to-action string, and carries both after
 * the parent's fields in a Parcel.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

public class FeaturedItem extends CollectionItem implements Parcelable {

    private String tunein;
    private String callToAction;

    public String getTunein() {
        return tunein;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * super(in) must run first because the parent's fields come before tunein and callToAction in
     * the stream that writeToParcel writes.
     */
    protected FeaturedItem(Parcel in) {
        super(in);
        tunein = in.readString();
        callToAction = in.readString();
    }

    public static final Creator<FeaturedItem> CREATOR = new Creator<FeaturedItem>() {
        @Override
        public FeaturedItem createFromParcel(Parcel in) {
            return new FeaturedItem(in);
        }

        @Override
        public FeaturedItem[] newArray(int size) {
            return new FeaturedItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reading constructor: parent fields, then tunein, then callToAction.
        super.writeToParcel(dest, flags);
        dest.writeString(tunein);
        dest.writeString(callToAction);
    }
}
