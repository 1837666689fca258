/*
 * Holds whether the new badge is enabled, default false, as a nullable flag filled by Gson. It is
 * parcelled as a presence int plus a value int.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class Badges(@Expose val isNewBadgeEnabled: Boolean? = false) : Parcelable {
  /**
   * The value int is read only when the presence int is non-zero. As a result null, true and false
   * round-trip as 0, as 1 1 and as 1 0.
   */
  constructor(source: Parcel) : this(
      if (source.readInt() == 0) null else source.readInt() != 0)

  override fun describeContents() = 0

  // A presence flag is written first, followed by the value when it is not null
  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    if (isNewBadgeEnabled == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(if (isNewBadgeEnabled) 1 else 0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Badges> = object : Parcelable.Creator<Badges> {
      override fun createFromParcel(source: Parcel): Badges = Badges(source)
      override fun newArray(size: Int): Array<Badges?> = arrayOfNulls(size)
    }
  }
}
