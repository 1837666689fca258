/*
 * Holds one optional environment key and carries it through an Android Parcel as a single string,
 * written by writeToParcel and read back by createFromParcel.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class MuxAnalytics(
    val environmentKey: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null key is written as a null string, so readString in createFromParcel gives back
        // null rather than an empty value.
        dest.writeString(environmentKey)
    }

    companion object CREATOR : Parcelable.Creator<MuxAnalytics> {
        override fun createFromParcel(parcel: Parcel): MuxAnalytics =
            MuxAnalytics(
                parcel.readString()
            )

        override fun newArray(size: Int): Array<MuxAnalytics?> = arrayOfNulls(size)
    }
}
