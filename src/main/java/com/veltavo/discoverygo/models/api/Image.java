/*
 * App-layer image that adds three logo URLs (color, greyscale, white) to AlternateImage. It is
 * built from any IImage, including SDK images through fromSdk, by copying the URLs and wrapping
 * each link as an app Link. It parcels the base fields followed by the three URLs. Each logo
 * getter upgrades an http scheme to https.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.annimon.stream.Stream;
import com.veltavo.models.interfaces.api.IImage;

import java.util.ArrayList;
import java.util.List;

public class Image extends AlternateImage implements IImage {

    private String logoColorUrl;
    private String logoGreyscaleUrl;
    private String logoWhiteUrl;

    @Override
    public String getLogoColorUrl() {
        if (logoColorUrl != null) {
            logoColorUrl = logoColorUrl.replace("http://", "https://");
        }
        return logoColorUrl;
    }

    @Override
    public String getLogoGreyscaleUrl() {
        if (logoGreyscaleUrl != null) {
            logoGreyscaleUrl = logoGreyscaleUrl.replace("http://", "https://");
        }
        return logoGreyscaleUrl;
    }

    @Override
    public String getLogoWhiteUrl() {
        if (logoWhiteUrl != null) {
            logoWhiteUrl = logoWhiteUrl.replace("http://", "https://");
        }
        return logoWhiteUrl;
    }

    public Image() {/*purposely empty*/}

    public Image (final IImage image) {
        // A null source leaves every field unset instead of throwing.
        if (image != null) {
            this.logoColorUrl = image.getLogoColorUrl();
            this.logoGreyscaleUrl = image.getLogoGreyscaleUrl();
            this.logoWhiteUrl = image.getLogoWhiteUrl();
            final List<Link> links = new ArrayList<>();
            // Each link is copied into an app Link, and the list is assigned to the inherited
            // links field only after it has been filled.
            Stream.of(image.getLinks()).forEach(link -> links.add(new Link(link)));
            this.links = links;
        }
    }

    protected Image(Parcel in) {
        super(in);
        logoColorUrl = in.readString();
        logoGreyscaleUrl = in.readString();
        logoWhiteUrl = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(logoColorUrl);
        dest.writeString(logoGreyscaleUrl);
        dest.writeString(logoWhiteUrl);
    }

    // Converts an SDK image into an app-layer image.
    static IImage fromSdk(com.veltavo.models.api.Image image) {
        final IImage model = new Image(image);
        return model;
    }
}
