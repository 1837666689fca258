/*
 * Holds a nullable dcr string and three endpoint strings that default to empty. All four are
 * written to a Parcel in declaration order and read back positionally.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Nielsen(
    val dcr: String? = null,
    val sandboxEndpoint: String = "",
    val productionEndpoint: String = "",
    val emmPingEndpoint: String = "",
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dcr)
        dest.writeString(sandboxEndpoint)
        dest.writeString(productionEndpoint)
        dest.writeString(emmPingEndpoint)
    }

    companion object CREATOR : Parcelable.Creator<Nielsen> {
        override fun createFromParcel(parcel: Parcel): Nielsen = Nielsen(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
        )
        override fun newArray(size: Int): Array<Nielsen?> = arrayOfNulls(size)
    }
}
