/*
 * A parcelable pair of standard and detailed description texts, which can be copied from any
 * IDescription.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.IDescription;

public class Description implements Parcelable, IDescription
{
    private String standard;
    private String detailed;

    @Override
    public String getStandard()
    {
        return standard;
    }

    @Override
    public String getDetailed()
    {
        return detailed;
    }

    public Description() {}

    /**
     * Copies both strings from the given description; a null argument throws.
     */
    public Description(IDescription description)
    {
        this.standard = description.getStandard();
        this.detailed = description.getDetailed();
    }

    protected Description(Parcel in)
    {
        // Read order, standard then detailed, matches writeToParcel.
        standard = in.readString();
        detailed = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(standard);
        dest.writeString(detailed);
    }

    public static final Creator<Description> CREATOR = new Creator<Description>()
    {
        @Override
        public Description createFromParcel(Parcel in)
        {
            return new Description(in);
        }

        @Override
        public Description[] newArray(int size)
        {
            return new Description[size];
        }
    };
}
