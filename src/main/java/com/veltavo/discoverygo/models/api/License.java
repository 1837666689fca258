/*
 * Holds a licence window as two date strings plus an affiliate, and parses the strings into Date
 * objects each time a getter runs. Parceling writes start, then end, then affiliate, and the
 * Parcel constructor reads them in the same order.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.models.interfaces.api.ILicense;

import java.util.Date;

public class License implements Parcelable, ILicense {

    public String startDate;
    private String endDate;
    private com.veltavo.discoverygo.models.api.Affiliate affiliate;

    @Override
    public Date getStartDate() {
        // Parses on every call rather than caching; the result is whatever DateUtils.parseDate
        // gives for the stored string.
        return DateUtils.parseDate(startDate);
    }

    @Override
    public Date getEndDate() {
        return DateUtils.parseDate(endDate);
    }

    public License() {/*purposely empty*/}

    public License(ILicense iLicense) {
        // Stores Date.toString text, which the getters later pass back through
        // DateUtils.parseDate; affiliate is left unset here.
        this.startDate = iLicense.getStartDate().toString();
        this.endDate = iLicense.getEndDate().toString();
    }

    protected License(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        affiliate = (com.veltavo.discoverygo.models.api.Affiliate) in.readValue(com.veltavo.discoverygo.models.api.Affiliate.class.getClassLoader());
    }

    public static final Creator<License> CREATOR = new Creator<License>() {
        @Override
        public License createFromParcel(Parcel in) {
            return new License(in);
        }

        @Override
        public License[] newArray(int size) {
            return new License[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeValue(affiliate);
    }
}
