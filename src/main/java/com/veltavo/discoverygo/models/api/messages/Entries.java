/*
 * Wraps one MessageEntries object so it can travel in an Android Parcel; writeToParcel writes that
 * single value and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.veltavo.discoverygo.models.api.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class Entries implements Parcelable {

    protected Entries(Parcel in) {
        // Reads the one value writeToParcel writes, so the two must stay in step; the
        // MessageEntries class loader lets the Serializable value be rebuilt.
        messages = (MessageEntries) in.readValue(MessageEntries.class.getClassLoader());
    }

    public static final Creator<Entries> CREATOR = new Creator<Entries>() {
        @Override
        public final Entries createFromParcel(Parcel in) {
            return new Entries(in);
        }

        @Override
        public final Entries[] newArray(int size) {
            return new Entries[size];
        }
    };

    private MessageEntries messages;

    public MessageEntries getMessageEntries() {
        return messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(messages);
    }
}
