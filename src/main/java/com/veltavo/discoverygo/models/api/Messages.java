/*
 * Wraps an Entries object together with the ContentModel fields and parcels it after them.
 * Instances here come from the Parcel constructor.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.messages.Entries;

public class Messages extends ContentModel {

    private Entries entries;

    public Entries getEntries() {
        return entries;
    }

    protected Messages(Parcel in) {
        super(in);
        // readValue pairs with the writeValue in writeToParcel and returns null when entries was
        // null; the Entries class loader lets it find that type.
        entries = (Entries) in.readValue(Entries.class.getClassLoader());
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(entries);
    }
}
