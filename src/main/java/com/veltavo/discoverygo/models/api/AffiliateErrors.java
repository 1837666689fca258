/*
 * A Parcelable holder for two raw maps, network code errors and asset id errors, exposed through
 * getters. It has only the Parcel constructor, so instances come from a parcel or from code that
 * fills the fields without a constructor.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class AffiliateErrors implements Parcelable
{
    private Map networks;
    private Map assets;

    public Map getNetworkCodeErrors()
    {
        return networks;
    }

    public Map getAssetIdErrors()
    {
        return assets;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    protected AffiliateErrors(Parcel in)
    {
        // The reads must follow the write order, networks then assets; readValue gives back null
        // for a map written as null.
        this.networks = (Map) in.readValue(Map.class.getClassLoader());
        this.assets = (Map) in.readValue(Map.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(networks);
        dest.writeValue(assets);
    }

    @SuppressWarnings("unused")
    public static final Creator<AffiliateErrors> CREATOR = new Creator<AffiliateErrors>()
    {
        @Override
        public AffiliateErrors createFromParcel(Parcel in)
        {
            return new AffiliateErrors(in);
        }

        @Override
        public AffiliateErrors[] newArray(int size)
        {
            return new AffiliateErrors[size];
        }
    };
}
