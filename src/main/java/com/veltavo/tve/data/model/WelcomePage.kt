/*
 * Holds the welcome screen's header title, body message and optional network icons string. It
 * writes them to a Parcel as three strings in field order and reads them back in that same order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class WelcomePage(
        val welcomeHeaderTitle: String = "",
        val welcomeBodyMessage: String = "",
        val networkIcons: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelcomePage> = object: Parcelable.Creator<WelcomePage>{
            override fun createFromParcel(parcel: Parcel): WelcomePage {
                // The first two reads use !! because writeToParcel always writes the non-null
                // title and message. Only the third string may come back null, which matches
                // networkIcons.
                return WelcomePage(parcel.readString()!!, parcel.readString()!!, parcel.readString())
            }
            override fun newArray(size: Int): Array<WelcomePage?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(welcomeHeaderTitle)
        out.writeString(welcomeBodyMessage)
        out.writeString(networkIcons)
    }
}
