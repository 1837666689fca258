/*
 * Holds one affiliate's SSOUrl and id, both optional, filled from JSON by Gson and kept through
 * shrinking by @Keep. It is sent across a Parcel as two strings in a fixed order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class AffiliateData(@Expose val SSOUrl: String? = null,
                         @Expose val id: String? = null) : Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them. Swapping either side
     * would put the id into SSOUrl.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(SSOUrl)
        writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AffiliateData> = object : Parcelable.Creator<AffiliateData> {
            override fun createFromParcel(source: Parcel): AffiliateData = AffiliateData(source)
            override fun newArray(size: Int): Array<AffiliateData?> = arrayOfNulls(size)
        }
    }
}
