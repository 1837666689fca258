package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class OpenMeasurement(
    val enabled: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 marks null; otherwise 1 is followed by the flag as 1 or 0, so true writes
        // 1,1 and null writes a single 0.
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

    companion object CREATOR : Parcelable.Creator<OpenMeasurement> {
        override fun createFromParcel(parcel: Parcel): OpenMeasurement {
            // Reads the presence int first and reads the second int only when the first is
            // nonzero, mirroring writeToParcel.
            return OpenMeasurement(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OpenMeasurement?> {
            return arrayOfNulls(size)
        }
    }
}
