/*
 * Parcelable record of four device description strings, all non-null, written and read back in the
 * order brand, manufacturer, model and version.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class DeviceInfo(
    val brand: String,
    val manufacturer: String,
    val model: String,
    val version: String
): Parcelable {
    companion object CREATOR : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            // Each !! throws if a slot reads back null. That cannot happen with data written by
            // writeToParcel, because all four properties are non-null.
            return DeviceInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match the reads in createFromParcel, or values would land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        parcel.writeString(manufacturer)
        parcel.writeString(model)
        parcel.writeString(version)
    }

}
