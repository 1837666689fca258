/*
 * Wraps one optional enabled flag and parcels it as a presence int, followed by a value int only
 * when the flag is set.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class ToolTipFeature(
    val enabled: Boolean? = null
) : Parcelable {


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ToolTipFeature> = object : Parcelable.Creator<ToolTipFeature> {

            override fun createFromParcel(parcel: Parcel): ToolTipFeature {
                // A leading 0 yields null without reading further; otherwise the second int gives
                // the value, with any nonzero meaning true, so 1 then 1 becomes true.
                return ToolTipFeature((if (parcel.readInt() == 0) null else if (parcel.readInt() != 0) true else false))
            }

            override fun newArray(size: Int): Array<ToolTipFeature?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag followed by the value
        if (this.enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.enabled) 1 else 0)
        }
    }
}
