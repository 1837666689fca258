/*
 * An image container that adds a list of platform names to the ContentModel base and can be built
 * from any IImageContainer. When parcelled, the list is preceded by an int marker so that a null
 * list can be told apart. setImage turns an SDK image into this package's Image before storing it.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.models.interfaces.api.IImageContainer;

import java.util.ArrayList;
import java.util.List;

public class AlternateImage extends ContentModel implements IImageContainer
{
    private List<String> platforms;

    @Override
    public List<String> getPlatforms()
    {
        return platforms;
    }

    public void setPlatforms(List<String> platforms)
    {
        this.platforms = platforms;
    }

    public AlternateImage(){}

    /**
     * Copies only the type and the platforms list from the source container; no other fields are
     * taken.
     */
    public AlternateImage(IImageContainer model)
    {
        setType(model.getType());
        platforms = model.getPlatforms();
    }

    protected AlternateImage(Parcel in)
    {
        super(in);
        // After unparcelling, platforms is always a list: a null list that was written comes back
        // empty, because nothing follows a 0 marker.
        platforms = new ArrayList<>();
        if(in.readInt() == HAS_PLATFORMS)
        {
            in.readList(platforms, String.class.getClassLoader());
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The marker must come before the list so that the reader knows whether a list follows;
        // the constructor reads in the same order.
        dest.writeInt(platforms == null ? 0 : HAS_PLATFORMS);
        if(platforms != null) dest.writeList(platforms);
    }

    public static final Parcelable.Creator<AlternateImage> CREATOR = new Parcelable.Creator<AlternateImage>()
    {
        @Override
        public AlternateImage createFromParcel(Parcel in)
        {
            return new AlternateImage(in);
        }

        @Override
        public AlternateImage[] newArray(int size)
        {
            return new AlternateImage[size];
        }
    };

    /*********************************************************************************************\
                                                Parcelable helpers
    \*********************************************************************************************/

    private static int HAS_PLATFORMS = 98543765;

    /*********************************************************************************************\
                                                SDK Related
    \*********************************************************************************************/

    @Override
    public void setImage(com.veltavo.models.api.Image image)
    {
        // Image.fromSdk converts the SDK image, and the result is cast to this package's Image
        // before being passed to the base.
        super.setImage((Image) Image.fromSdk(image));
    }

}
