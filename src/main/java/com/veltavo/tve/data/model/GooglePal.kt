/*
 * This is a stateless singleton whose parcel form is one int. createFromParcel reads and discards
 * that int so that later data in a shared parcel stays aligned, then returns the same instance.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

object GooglePal : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(1)
  }

  override fun describeContents(): Int {
    return 0
  }

  @JvmField val CREATOR = object : Parcelable.Creator<GooglePal> {
    override fun createFromParcel(parcel: Parcel): GooglePal {
      parcel.readInt()
      return GooglePal
    }

    override fun newArray(size: Int): Array<GooglePal?> {
      return arrayOfNulls(size)
    }
  }
}
