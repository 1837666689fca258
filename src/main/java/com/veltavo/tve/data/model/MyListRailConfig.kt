/*
 * Holds settings for a list rail: an explore-more tile switch, a link alias and a page size. These
 * are flattened into a Parcel as int, string, int and must be read back in that same order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class MyListRailConfig(
    val enableExploreMoreTile: Boolean = false,
    val linkAlias: String? = null,
    val pageSize: Int = 0,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as an int, with true as 1 and false as 0. The reader treats any
        // nonzero int as true, so false, "x", 10 round-trips as 0, "x", 10.
        parcel.writeInt(if (enableExploreMoreTile) 1 else 0)
        parcel.writeString(linkAlias)
        parcel.writeInt(pageSize)
    }

    companion object CREATOR : Parcelable.Creator<MyListRailConfig> {
        override fun createFromParcel(parcel: Parcel): MyListRailConfig =
            MyListRailConfig(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
            )

        override fun newArray(size: Int): Array<MyListRailConfig?> = arrayOfNulls(size)
    }
}
