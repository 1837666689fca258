/*
 * Carries the ad settings through a Parcel, writing and reading the fields in the same order:
 * enabled, then appKey.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

/** Amazon A9 (Transparent Ad Marketplace) ads settings of the remote config. */
data class A9(val enabled: Boolean? = null, val appKey: String? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<A9> {
        override fun createFromParcel(parcel: Parcel): A9 =
            A9(parcel.readValue(Boolean::class.java.classLoader) as Boolean?, parcel.readString())

        override fun newArray(size: Int): Array<A9?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null flag null when it is read back, which a plain boolean could not
        // do.
        parcel.writeValue(enabled)
        parcel.writeString(appKey)
    }
}
