/*
 * Holds a channel id, a grace note id and an optional enabled flag. They are written to a Parcel
 * in that order, and createFromParcel reads them back in the same order.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class GraceNoteId(
  val channelId: String? = null,
  val graceNoteId: String? = null,
  val enabled: Boolean? = false
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(channelId)
    parcel.writeString(graceNoteId)
    // Presence flag followed by the value
    if (enabled == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(if (enabled) 1 else 0)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<GraceNoteId> {
    override fun createFromParcel(parcel: Parcel): GraceNoteId {
      return GraceNoteId(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<GraceNoteId?> {
      return arrayOfNulls(size)
    }
  }
}
