/*
 * Wraps a single CustomConfig and parcels it by writing CustomConfig's fields inline. The parcel
 * therefore holds only what CustomConfig.writeToParcel writes, and createFromParcel reads it back
 * through CustomConfig's creator.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Config(
    val customConfigJson: CustomConfig
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Config> {
        override fun createFromParcel(parcel: Parcel): Config {
            return Config(
                CustomConfig.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        customConfigJson.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
