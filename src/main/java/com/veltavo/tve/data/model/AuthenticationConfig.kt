/*
 * Groups the login settings parsed by Gson: an optional list of AffiliateData plus three optional
 * URLs. Parcelling writes the list first, encoded by hand with AffiliateData's own writeToParcel
 * and CREATOR, then the three strings in declaration order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class AuthenticationConfig(@Expose val affiliates: List<AffiliateData>? = null,
                                @Expose val loginUrl: String? = null,
                                @Expose val gauthLoginUrl: String? = null,
                                @Expose val gauthCodeUrl: String? = null) : Parcelable {
    /**
     * List calls createFromParcel once per item, in order. Two affiliates are read as flag 1, size
     * 2, then two pairs of strings. Flag 0 yields null without reading a size, and an empty list
     * comes back empty, not null.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else List(source.readInt()) { AffiliateData.CREATOR.createFromParcel(source) },
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    // The affiliate list is written as a presence flag, its size and then each item
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val list = affiliates
        if (list == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(list.size)
            for (data in list) {
                data.writeToParcel(this, flags)
            }
        }
        // The strings follow the items, so a reader must consume every affiliate before it reaches
        // loginUrl.
        writeString(loginUrl)
        writeString(gauthLoginUrl)
        writeString(gauthCodeUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthenticationConfig> = object : Parcelable.Creator<AuthenticationConfig> {
            override fun createFromParcel(source: Parcel): AuthenticationConfig = AuthenticationConfig(source)
            override fun newArray(size: Int): Array<AuthenticationConfig?> = arrayOfNulls(size)
        }
    }
}
