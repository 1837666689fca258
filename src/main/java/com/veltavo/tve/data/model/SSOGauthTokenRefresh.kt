/*
 * Holds optional token refresh timing and logout toast settings in Parcelable form, with a
 * presence flag written before each nullable Long.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Token refresh settings.
 *
 * @param refreshBeforeExpiryInSeconds How many seconds before the expiry time the token is refreshed.
 * @param logoutToastMessage Logout toast message.
 * @param logoutToastDurationInSeconds Logout toast duration in seconds.
 */
data class SSOGauthTokenRefresh(
    val refreshBeforeExpiryInSeconds: Long? = null,
    val logoutToastMessage: String? = null,
    val logoutToastDurationInSeconds: Long? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeLong cannot record null, so an int flag comes first: null writes only 0, while 300
        // writes 1 and then 300.
        if (refreshBeforeExpiryInSeconds == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeLong(refreshBeforeExpiryInSeconds)
        }
        // writeString can carry null itself, so the message needs no flag.
        parcel.writeString(logoutToastMessage)
        if (logoutToastDurationInSeconds == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeLong(logoutToastDurationInSeconds)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SSOGauthTokenRefresh> {
        /**
         * Reads in write order, and each flag is read before its Long; a null refresh value uses
         * one int, then the message is read. The two checks are worded oppositely but mean the
         * same thing.
         */
        override fun createFromParcel(parcel: Parcel) =
            SSOGauthTokenRefresh(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null
            )

        override fun newArray(size: Int): Array<SSOGauthTokenRefresh?> {
            return arrayOfNulls(size)
        }
    }
}
