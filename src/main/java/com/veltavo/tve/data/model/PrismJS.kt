package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class PrismJS(
    val enabled: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null writes only a 0 marker, while true writes 1,1 and false writes 1,0;
        // createFromParcel reads the marker before it decides whether to read the value.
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

    companion object CREATOR : Parcelable.Creator<PrismJS> {
        override fun createFromParcel(parcel: Parcel): PrismJS {
            return PrismJS(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PrismJS?> {
            return arrayOfNulls(size)
        }
    }
}
