/*
 * Parcelable holder of an optional link alias and a nullable enabled flag, read back in the same
 * field order that writeToParcel uses.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class ContinueWatchingRemoval(
    val linkAlias: String? = null,
    val enabled: Boolean? = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContinueWatchingRemoval> {
        override fun createFromParcel(parcel: Parcel): ContinueWatchingRemoval {
            return ContinueWatchingRemoval(
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<ContinueWatchingRemoval?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(linkAlias)
        // Writing a presence int before the value keeps null distinct from false, which would
        // otherwise both come back as 0.
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled) 1 else 0)
        }
    }
}
