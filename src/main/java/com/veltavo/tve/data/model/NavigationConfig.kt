/*
 * Holds four optional destination strings for home, menu, about and settings. They are copied
 * through a Parcel as four strings in a fixed order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class NavigationConfig(
    val home: String? = null,
    val menu: String? = null,
    val about: String? = null,
    val settings: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are positional. createFromParcel feeds the four reads straight into the
        // constructor as home, menu, about, settings, so reordering either side would silently
        // swap values.
        parcel.writeString(home)
        parcel.writeString(menu)
        parcel.writeString(about)
        parcel.writeString(settings)
    }

    companion object CREATOR : Parcelable.Creator<NavigationConfig> {
        override fun createFromParcel(parcel: Parcel): NavigationConfig =
            NavigationConfig(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

        override fun newArray(size: Int): Array<NavigationConfig?> = arrayOfNulls(size)
    }
}
