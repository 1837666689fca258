/*
 * Wraps a single social-media page string so it can be passed in a Parcel; the copy constructor
 * takes the page from any ISocialMediaPage.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.ISocialMediaPage;

public class Facebook implements Parcelable, ISocialMediaPage {
    private String page;

    public Facebook() {}

    /**
     * A null source leaves page null rather than throwing, so callers can pass an absent page
     * object directly.
     */
    public Facebook(ISocialMediaPage socialMediaPage) {
        if (socialMediaPage != null) {
            page = socialMediaPage.getPage();
        }
    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected Facebook(Parcel in) {
        page = in.readString();
    }

    public static final Creator<Facebook> CREATOR = new Creator<Facebook>() {
        @Override
        public Facebook createFromParcel(Parcel in) {
            return new Facebook(in);
        }

        @Override
        public Facebook[] newArray(int size) {
            return new Facebook[size];
        }
    };

    @Override
    public String getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page);
    }
}
