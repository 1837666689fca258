package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;

/**
 * Affiliate model parcelled after ContentModel's fields; the read order must match the write order
 * exactly.
 */
public class Affiliate extends ContentModel
{
    private Integer rank;
    private String grantType;
    private Boolean preferred;
    private String adHash;
    private String authClientId;

    /**
     * Unboxes rank, so this throws if rank was never set; writeToParcel writes a null rank as null.
     */
    public int getRank()
    {
        return rank;
    }

    public String getGrantType()
    {
        return grantType;
    }

    public Boolean getPreferred()
    {
        return preferred;
    }

    public String getAdHash()
    {
        return adHash;
    }

    public String getAuthClientId()
    {
        return authClientId;
    }

    public Affiliate(){};

    protected Affiliate(Parcel in)
    {
        super(in);
        rank = (Integer) in.readValue(Integer.class.getClassLoader());
        grantType = in.readString();
        // preferred travels as a nullable value, so a null preferred comes back as null.
        preferred = (Boolean) in.readValue(Boolean.class.getClassLoader());
        adHash = in.readString();
        authClientId = in.readString();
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
        dest.writeValue(rank);
        dest.writeString(grantType);
        dest.writeValue(preferred);
        dest.writeString(adHash);
        dest.writeString(authClientId);
    }

    public static final Parcelable.Creator<Affiliate> CREATOR = new Parcelable.Creator<Affiliate>()
    {
        @Override
        public Affiliate createFromParcel(Parcel in)
        {
            return new Affiliate(in);
        }

        @Override
        public Affiliate[] newArray(int size)
        {
            return new Affiliate[size];
        }
    };

    /**
     * Helper method to fetch the affiliates white logo url
     */
    public String getLogoWhiteUrl()
    {
        // Returns null when the model has no image, rather than throwing.
        return getImage() != null ? getImage().getLogoWhiteUrl() : null;
    }

    /**
     * Helper method to fetch the affiliates color logo url
     */
    public String getLogoColorUrl()
    {
        return getImage() != null ? getImage().getLogoColorUrl() : null;
    }
}
