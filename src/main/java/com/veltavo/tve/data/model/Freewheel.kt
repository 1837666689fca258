/*
 * Holds an optional nielsenDarId and parcels it as one string, which writeString and readString
 * carry even when it is null.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Freewheel(
  val nielsenDarId: String? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(nielsenDarId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Freewheel> {
    override fun createFromParcel(parcel: Parcel): Freewheel {
      return Freewheel(parcel.readString())
    }

    override fun newArray(size: Int): Array<Freewheel?> {
      return arrayOfNulls(size)
    }
  }
}
