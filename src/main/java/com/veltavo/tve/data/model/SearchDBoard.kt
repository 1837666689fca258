/*
 * Parcels an optional enabled flag that defaults to false but may also be null.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class SearchDBoard(
    val enabled: Boolean? = false
    ) : Parcelable
{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Encodes three states in one or two ints: null as 0, false as 1 then 0, true as 1 then 1.
        if (enabled == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SearchDBoard> {
        override fun createFromParcel(parcel: Parcel): SearchDBoard {
            return SearchDBoard(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SearchDBoard?> {
            return arrayOfNulls(size)
        }
    }
}
