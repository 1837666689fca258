/*
 * Bundles an analytics session state and client data into one Parcelable value. writeToParcel
 * hands each part to that part's own writer, and CREATOR reads the parts back in the same order
 * through their own CREATORs.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class WebAuthTokenPayload(
    val analyticsSessionState: AnalyticsSessionState,
    val clientData: ClientData
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebAuthTokenPayload> = object : Parcelable.Creator<WebAuthTokenPayload> {
            override fun createFromParcel(parcel: Parcel): WebAuthTokenPayload {
                // Reads must follow the write order in writeToParcel, session state first and then
                // client data. Swapping either side would misread the parcel.
                val analyticsSessionState = AnalyticsSessionState.CREATOR.createFromParcel(parcel)
                val clientData = ClientData.CREATOR.createFromParcel(parcel)
                return WebAuthTokenPayload(analyticsSessionState, clientData)
            }

            override fun newArray(size: Int): Array<WebAuthTokenPayload?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        analyticsSessionState.writeToParcel(out, flags)
        clientData.writeToParcel(out, flags)
    }
}
