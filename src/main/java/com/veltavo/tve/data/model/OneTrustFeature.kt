/*
 * Bundles an optional version string, an optional flag and an optional OneTrustData payload, and
 * flattens them into a Parcel for passing between Android components. writeToParcel and
 * CREATOR.createFromParcel must keep the same order: the string, then the flag, then the payload.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class OneTrustFeature(
    val minVersion: String? = null,
    val enabled: Boolean? = null,
    val payload: OneTrustData? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(minVersion)
        // Nullable non-string values get a presence int first, 0 for null and 1 for present, so
        // enabled=false writes 1,0 and null writes just 0.
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled == true) 1 else 0)
        }
        if (payload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payload.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OneTrustFeature> {
        override fun createFromParcel(parcel: Parcel): OneTrustFeature {
            // Kotlin evaluates these arguments left to right, which keeps the reads in the same
            // order as the writes.
            return OneTrustFeature(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else
                    OneTrustData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OneTrustFeature?> {
            return arrayOfNulls(size)
        }
    }
}
