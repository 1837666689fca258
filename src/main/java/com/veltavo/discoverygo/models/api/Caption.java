/*
 * A parcelable caption file entry holding a language, a file type string and a URL. getFileType
 * maps the type string onto CaptionFileType through fromValue, and getMimeType turns that into a
 * MIME string. Strings that don't match any type become UNKNOWN and map to text/plain.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class Caption implements Parcelable
{
    private String fileLang;
    private String fileType;
    private String fileUrl;

    public Caption.CaptionFileType getFileType()
    {
        Caption.CaptionFileType fileType;
        try
        {
            // fromValue throws for any name it does not know, including null, and the catch turns
            // that into UNKNOWN. For example, "VTT" in upper case fails the case-sensitive match
            // and becomes UNKNOWN.
            fileType = Caption.CaptionFileType.fromValue(getFileTypeString());
        }
        catch (Exception e)
        {
            fileType = Caption.CaptionFileType.UNKNOWN;
        }

        return fileType;
    }

    public String getFileTypeString()
    {
        return fileType;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public String getFileLang()
    {
        return fileLang;
    }

    public String getMimeType()
    {
        String mimeType;
        // For example, fileType "dfxp" gives XML and so "application/ttaf+xml"; an unmatched name
        // gives UNKNOWN and "text/plain".
        switch(getFileType())
        {
            case SCC:
                mimeType = "text/scc";
                break;
            case VTT:
                mimeType = "text/vtt";
                break;
            case XML:
                mimeType = "application/ttaf+xml";
                break;
            case UNKNOWN:
            default:
                mimeType = "text/plain";
                break;
        }
        return mimeType;
    }

    public Caption(){}

    protected Caption(Parcel in)
    {
        // Fields are read in the same order writeToParcel writes them: lang, type, url.
        fileLang = in.readString();
        fileType = in.readString();
        fileUrl = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(fileLang);
        dest.writeString(fileType);
        dest.writeString(fileUrl);
    }

    public static final Creator<Caption> CREATOR = new Creator<Caption>()
    {
        @Override
        public Caption createFromParcel(Parcel in)
        {
            return new Caption(in);
        }

        @Override
        public Caption[] newArray(int size)
        {
            return new Caption[size];
        }
    };

    public enum CaptionFileType
    {
        /**
         * Each value lists the file type names it stands for between pipes; "ttml" is XML.
         */
        UNKNOWN(""),
        SCC("|scc|"),
        VTT("|vtt|"),
        XML("|xml|ttml|dfxp|");

        private String mValue;

        CaptionFileType(String mValue) {
            this.mValue = mValue;
        }

        public String getValue() {
            return mValue;
        }

        public static CaptionFileType fromValue(String value)
        {
            for(CaptionFileType type : CaptionFileType.values())
            {
                // The name is wrapped in pipes so that it matches only a whole entry: "vtt"
                // becomes "|vtt|" and matches VTT, while a part such as "tt" gives "|tt|" and
                // matches nothing. UNKNOWN holds no pipe-delimited names, so it is never returned
                // from here.
                if(type.getValue().contains("|" + value + "|"))
                {
                    return type;
                }
            }
            throw new IllegalArgumentException("Cannot get Type from '" + value + "'");
        }
    }
}
