/*
 * Holds the live channel settings and copies them to and from an Android Parcel. The parcel stores
 * no field names, so createFromParcel must read fields in the order writeToParcel writes them, and
 * each GraceNoteId is nested inline through its own Parcelable code.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class FireTVLiveChannelConfig(
  val enabled: Boolean? = false,
  val liveChannelCollectionAlias: String? = null,
  val refreshFreqInHours: Int? = null,
  val graceNoteIds: List<GraceNoteId>? = null
) : Parcelable {

  // Nullable values are preceded by a presence flag (0 = null, 1 = present)
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (enabled == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // This writes true as the ints 1, 1, false as 1, 0 and null as a single 0.
      parcel.writeInt(if (enabled) 1 else 0)
    }
    parcel.writeString(liveChannelCollectionAlias)
    if (refreshFreqInHours == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(refreshFreqInHours)
    }
    if (graceNoteIds == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The count comes before the elements. An empty list gives 1, 0 with no element records,
      // which is distinct from null's single 0.
      parcel.writeInt(graceNoteIds.size)
      for (id in graceNoteIds) {
        id.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<FireTVLiveChannelConfig> {
    override fun createFromParcel(parcel: Parcel): FireTVLiveChannelConfig {
      // The flag is read first. On a 0 flag the value is never read, which matches the single int
      // written for null.
      val enabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
      val liveChannelCollectionAlias = parcel.readString()
      val refreshFreqInHours = if (parcel.readInt() == 0) null else parcel.readInt()
      var graceNoteIds: ArrayList<GraceNoteId>? = null
      if (parcel.readInt() != 0) {
        val size = parcel.readInt()
        graceNoteIds = ArrayList(size)
        for (i in 0 until size) {
          graceNoteIds.add(GraceNoteId.CREATOR.createFromParcel(parcel))
        }
      }
      return FireTVLiveChannelConfig(enabled, liveChannelCollectionAlias, refreshFreqInHours, graceNoteIds)
    }

    override fun newArray(size: Int): Array<FireTVLiveChannelConfig?> {
      return arrayOfNulls(size)
    }
  }
}
