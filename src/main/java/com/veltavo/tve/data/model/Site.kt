/*
 * Carries six string settings for a site and moves them through an Android Parcel. writeToParcel
 * writes the fields in declaration order and CREATOR reads them back in that same order, so both
 * lists must change together.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Site(
    val siteName: String = "",
    val siteNameTest: String = "",
    val streamTypeVod: String = "",
    val streamTypeLive: String = "",
    val countryCode: String = "",
    val market: String = ""
) : Parcelable {


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Site> = object : Parcelable.Creator<Site> {

            override fun createFromParcel(parcel: Parcel): Site {
                // Each readString result is forced non-null because every field is a non-null
                // String; the argument order must match the write order in writeToParcel.
                return Site(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Site?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.siteName)
        parcel.writeString(this.siteNameTest)
        parcel.writeString(this.streamTypeVod)
        parcel.writeString(this.streamTypeLive)
        parcel.writeString(this.countryCode)
        parcel.writeString(this.market)
    }
}
