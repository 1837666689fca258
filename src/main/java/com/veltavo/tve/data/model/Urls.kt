/*
 * Holds an optional help URL and parcels it as a single string.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Urls(
    val helpUrl: String? = null
) : Parcelable {


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Urls> = object : Parcelable.Creator<Urls> {

            override fun createFromParcel(parcel: Parcel): Urls {
                // There is no non-null assertion here, so a null helpUrl written by writeToParcel
                // reads back as null.
                return Urls(
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Urls?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.helpUrl)
    }
}
