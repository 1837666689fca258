/*
 * Wraps one nullable on/off flag and encodes it in a Parcel so that null, true and false each
 * survive the round trip.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class NetworkHubRail(val enabled: Boolean? = false) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag first, then the value itself when present
        if (enabled == null) {
            // Null writes only [0], true writes [1, 1] and false writes [1, 0]. The reader skips
            // the second read when the first int is 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<NetworkHubRail> {
        override fun createFromParcel(parcel: Parcel): NetworkHubRail =
            NetworkHubRail(if (parcel.readInt() == 0) null else parcel.readInt() != 0)

        override fun newArray(size: Int): Array<NetworkHubRail?> = arrayOfNulls(size)
    }
}
