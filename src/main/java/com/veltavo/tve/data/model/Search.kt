/*
 * Holds two optional strings, landing and results, and parcels them in that order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Search(
    val landing: String? = null,
    val results: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(landing)
        parcel.writeString(results)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Search> {
        override fun createFromParcel(parcel: Parcel): Search {
            // Arguments are positional, so landing must be read first to match writeToParcel;
            // swapping them would silently exchange the two values.
            return Search(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Search?> {
            return arrayOfNulls(size)
        }
    }
}
