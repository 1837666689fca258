/*
 * Parcelable pair of color and greyscale logo URLs, copied from any ILogo, including SDK logos
 * through fromSdk. Parceling writes color then greyscale, and the Parcel constructor reads them
 * back in that order.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.ILogo;

public class Logo implements Parcelable, ILogo {

    private String colorUrl;
    private String greyscaleUrl;

    @Override
    public String getColorUrl() {
        return colorUrl;
    }

    @Override
    public String getGreyscaleUrl() {
        return greyscaleUrl;
    }

    /**
     * Protected, so code outside the package and its subclasses must build a Logo from an ILogo or
     * a Parcel.
     */
    protected Logo() {/*purposely empty*/}

    /**
     * The source must be non-null; both URLs are copied as given, with no scheme rewrite, unlike
     * the logo getters of Image.
     */
    public Logo (ILogo logo) {
        this.colorUrl = logo.getColorUrl();
        this.greyscaleUrl = logo.getGreyscaleUrl();
    }

    protected Logo(Parcel in) {
        colorUrl = in.readString();
        greyscaleUrl = in.readString();
    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel in) {
            return new Logo(in);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(colorUrl);
        dest.writeString(greyscaleUrl);
    }

    /**
     * Converts a {@link com.veltavo.models.api.Logo} object from the SDK into a {@link ILogo} object for use at the app layer.
     */
    public static ILogo fromSdk(com.veltavo.models.api.Logo logo) {
        return new Logo(logo);
    }
}
