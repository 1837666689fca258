package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class PictureInPictureMode(
    val enabled: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Although the default is false, null is still accepted and round-trips as a lone 0
        // marker; a set flag writes 1 and then 1 or 0.
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PictureInPictureMode> {
        override fun createFromParcel(parcel: Parcel): PictureInPictureMode {
            // Only a nonzero marker triggers the second read.
            return PictureInPictureMode(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PictureInPictureMode?> {
            return arrayOfNulls(size)
        }
    }
}
