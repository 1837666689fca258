/*
 * Holds an optional logging level and parcels it as a presence flag plus a value. A null level
 * gives the single int 0, and a level of 3 gives 1, 3.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class LoggingConfig(
  val level: Int? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Presence flag followed by the value
    if (level == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(level)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LoggingConfig> {
    override fun createFromParcel(parcel: Parcel): LoggingConfig {
      // The second read happens only on a nonzero flag, which matches what writeToParcel wrote for
      // each case.
      return LoggingConfig(if (parcel.readInt() == 0) null else parcel.readInt())
    }

    override fun newArray(size: Int): Array<LoggingConfig?> {
      return arrayOfNulls(size)
    }
  }
}
