/*
 * Holds an optional domain id and storage location and passes them through a Parcel as two
 * strings, written and read in that same order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class OneTrustData(
    val domainId: String? = null,
    val storageLocation: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domainId)
        parcel.writeString(storageLocation)
    }

    companion object CREATOR : Parcelable.Creator<OneTrustData> {
        override fun createFromParcel(parcel: Parcel) = OneTrustData(
            parcel.readString(),
            parcel.readString(),
        )

        /**
         * Return types are inferred here: createFromParcel yields OneTrustData, and newArray
         * returns an array of nullable entries of the requested size.
         */
        override fun newArray(size: Int) = arrayOfNulls<OneTrustData>(size)
    }
}
