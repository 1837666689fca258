/*
 * Groups the settings sections under one Parcelable. Parcelling writes version, store, affiliates,
 * events and features with writeValue and reads them back in the same order with readValue.
 * Chromecast and freewheel are not written, so they are null in a copy rebuilt from a parcel.
 */
package com.veltavo.discoverygo.models.api.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.api.EventConfiguration;

public class Entries implements Parcelable {

    private Version version;
    private Store store;
    private Affiliates affiliates;
    private EventConfiguration events;
    private Chromecast chromecast;
    private FreeWheel freewheel;
    private Features features;

    public EventConfiguration getEvents() {
        return events;
    }

    public Store getStore() {
        return store;
    }

    public Version getVersion() {
        return version;
    }

    public Affiliates getAffiliates() {
        return affiliates;
    }

    public Chromecast getChromecastInfo() {
        return chromecast;
    }

    public FreeWheel getFreewheelInfo() {
        return freewheel;
    }

    public Features getFeatures() {
        return features;
    }

    protected Entries(Parcel in) {
        // Each readValue must match the position of its writeValue below. Reordering either list
        // would hand values to the wrong field and fail the casts.
        version = (Version) in.readValue(Version.class.getClassLoader());
        store = (Store) in.readValue(Store.class.getClassLoader());
        affiliates = (Affiliates) in.readValue(Affiliates.class.getClassLoader());
        events = (EventConfiguration)in.readValue(EventConfiguration.class.getClassLoader());
        features = (Features) in.readValue(Features.class.getClassLoader());
    }

    public static final Creator<Entries> CREATOR = new Creator<Entries>() {
        @Override
        public Entries createFromParcel(Parcel in) {
            return new Entries(in);
        }

        @Override
        public Entries[] newArray(int size) {
            return new Entries[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each value's type alongside it, so null sections and Serializable
        // ones like features both come back through readValue.
        dest.writeValue(version);
        dest.writeValue(store);
        dest.writeValue(affiliates);
        dest.writeValue(events);
        dest.writeValue(features);
    }
}
