/*
 * Holds two optional flags, live and vod, and parcels them so that null survives the round trip.
 * Each field is written as a presence int and, only when present, a value int; CREATOR reads them
 * back in the same order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class SuspendServerBeaconing(
    val live: Boolean? = null,
    val vod: Boolean? = null
) : Parcelable {


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SuspendServerBeaconing> = object : Parcelable.Creator<SuspendServerBeaconing> {

            override fun createFromParcel(parcel: Parcel): SuspendServerBeaconing {
                // Kotlin evaluates arguments left to right, so live's one or two ints are consumed
                // before vod's; for example live=null, vod=true reads 0, then 1, 1.
                return SuspendServerBeaconing(
                    (if (parcel.readInt() == 0) null else if (parcel.readInt() != 0) true else false),
                    (if (parcel.readInt() == 0) null else if (parcel.readInt() != 0) true else false)
                )
            }

            override fun newArray(size: Int): Array<SuspendServerBeaconing?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable booleans are written as a presence flag followed by the value
        if (this.live == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.live) 1 else 0)
        }
        if (this.vod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.vod) 1 else 0)
        }
    }
}
