/*
 * Carries an analytics session's id together with its expiration and creation times, and parcels
 * them as one string followed by two longs.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class AnalyticsSessionState(val id: String?,
                                 val expirationTime: Long,
                                 val createdTime: Long) : Parcelable {
    /**
     * Field order here must match writeToParcel: id, then expirationTime, then createdTime. Both
     * longs are read without checks, so a reordered write would silently swap the two times.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readLong(),
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeLong(expirationTime)
        writeLong(createdTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalyticsSessionState> = object : Parcelable.Creator<AnalyticsSessionState> {
            override fun createFromParcel(source: Parcel): AnalyticsSessionState = AnalyticsSessionState(source)
            override fun newArray(size: Int): Array<AnalyticsSessionState?> = arrayOfNulls(size)
        }
    }
}
