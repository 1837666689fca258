/*
 * Wraps an optional Site and nests its parcel form inline: a 0 for no site, or a 1 followed by
 * whatever Site.writeToParcel writes, which Site.CREATOR reads back from the same position.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class Kantar(
  val site: Site? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (site == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      site.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Kantar> {
    override fun createFromParcel(parcel: Parcel): Kantar {
      return Kantar(if (parcel.readInt() == 0) null else Site.CREATOR.createFromParcel(parcel))
    }

    override fun newArray(size: Int): Array<Kantar?> {
      return arrayOfNulls(size)
    }
  }
}
