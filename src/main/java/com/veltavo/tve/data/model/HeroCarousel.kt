/*
 * Holds the carousel rotation interval in seconds, which defaults to 0 and cannot be null. Its
 * parcel form is therefore a single int with no presence flag.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class HeroCarousel(
  val rotationTimeIntervalInSeconds: Int = 0
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(rotationTimeIntervalInSeconds)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<HeroCarousel> {
    override fun createFromParcel(parcel: Parcel): HeroCarousel {
      return HeroCarousel(parcel.readInt())
    }

    override fun newArray(size: Int): Array<HeroCarousel?> {
      return arrayOfNulls(size)
    }
  }
}
