/*
 * Adds a tune-in string and an href to the ContentModel fields and parcels them after the base
 * fields; it reports no primary network.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;

public class Manual extends ContentModel implements IContentModel {

    private String tunein;
    private String href;

    public String getTunein() {
        return tunein;
    }

    public String getHref() {
        return href;
    }

    public Manual() {/*purposely empty*/}

    /**
     * super(in) runs first because the base fields lead the stream; tunein and then href follow,
     * in the order writeToParcel writes them.
     */
    protected Manual(Parcel in) {
        super(in);
        tunein = in.readString();
        href = in.readString();
    }

    public static final Creator<Manual> CREATOR = new Creator<Manual>() {
        @Override
        public Manual createFromParcel(Parcel in) {
            return new Manual(in);
        }

        @Override
        public Manual[] newArray(int size) {
            return new Manual[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(tunein);
        dest.writeString(href);
    }

    @Override
    public Network getPrimaryNetwork() {
        return null;
    }
}
