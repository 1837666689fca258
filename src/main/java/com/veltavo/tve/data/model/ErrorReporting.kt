/*
 * Parcelable holder for an optional minimum log level. The nullable Int is written as a presence
 * flag (0 absent, 1 present) followed by the value, and the Parcel constructor reverses that.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorReporting(
    val minimumLogLevel: Int? = null,
) : Parcelable {
    /**
     * Any nonzero flag counts as present; e.g. flag 1 then 3 yields minimumLogLevel 3, while flag
     * 0 yields null and reads nothing more.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                parcel.readInt()
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (minimumLogLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(minimumLogLevel)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ErrorReporting> {
        override fun createFromParcel(parcel: Parcel): ErrorReporting = ErrorReporting(parcel)

        override fun newArray(size: Int): Array<ErrorReporting?> = arrayOfNulls(size)
    }
}
