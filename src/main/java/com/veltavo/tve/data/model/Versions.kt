/*
 * Holds optional version strings, call-to-action fields and an update message, and parcels them.
 * Strings go through writeString and readString, while the Boolean hideCTA uses a presence int
 * plus a value int; CREATOR reads the fields in exactly the write order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Versions(
    val minimumVersion: String? = null,
    val recommendedVersion: String? = null,
    val ctaAction: String? = null,
    val ctaText: String? = null,
    val hideCTA: Boolean? = null,
    val updateMessage: String? = null
) : Parcelable {


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Versions> = object : Parcelable.Creator<Versions> {

            override fun createFromParcel(parcel: Parcel): Versions {
                return Versions(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    (if (parcel.readInt() == 0) null else if (parcel.readInt() != 0) true else false),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Versions?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.minimumVersion)
        parcel.writeString(this.recommendedVersion)
        parcel.writeString(this.ctaAction)
        parcel.writeString(this.ctaText)
        // Presence flag followed by the value
        if (this.hideCTA == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.hideCTA) 1 else 0)
        }
        parcel.writeString(this.updateMessage)
    }
}
