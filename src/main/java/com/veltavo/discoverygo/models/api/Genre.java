/*
 * Adapts a genre, from the SDK or any IGenre, into a parcelable app model that adds an optional
 * Logo to the ContentModel fields. Members the genre has no data for return null. The static
 * fromSdk and the copy constructor form the conversion path. Images passed to setImage are
 * converted to the app Image type before they are stored.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.models.interfaces.api.IGenre;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILogo;

import java.util.List;

public class Genre extends ContentModel implements IContentModel, IGenre {

    protected Logo logo;

    public Genre() {/*purposely empty*/}

    /**
     * Copies the base fields through the parent constructor, then wraps the source logo in an app
     * Logo only when one exists, so logo otherwise stays null.
     */
    public Genre(IGenre genre) {
        super(genre);
        if (genre.getLogo() != null) {
            this.logo = new Logo(genre.getLogo());
        }
    }

    protected Genre(Parcel in) {
        super(in);
        logo = (Logo) in.readValue(Logo.class.getClassLoader());
    }

    @Override
    public void setImage(com.veltavo.models.api.Image image) {
        // Image.fromSdk returns an IImage built as an app Image, which is why the cast to Image
        // holds.
        super.setImage((Image) Image.fromSdk(image));
    }

    @Override
    public List<? extends IImageContainer> getAlternateImages() {
        return null;
    }

    @Override
    public ILogo getLogo() {
        return logo;
    }

    @Override
    public String getSocialUrl() {
        return null;
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(logo);
    }

    @Override
    public Network getPrimaryNetwork() {
        return null;
    }

    public String getLogoGreyscaleUrl() {
        // Returns null when no logo was set.
        return logo != null ? logo.getGreyscaleUrl() : null;
    }

    /**
     * Converts a {@link com.veltavo.models.api.Genre} object from the SDK into a {@link IGenre} object for use at the app layer.
     */
    public static IGenre fromSdk(com.veltavo.models.api.Genre genre) {
        return new Genre(genre);
    }
}
