/*
 * Keeps one nullable enabled flag from JSON and round-trips it through a Parcel, keeping null
 * distinct from false.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class Branchio(@Expose val enabled: Boolean? = false) : Parcelable {
  /**
   * Any non-zero presence int leads to reading a second int, and any non-zero value there becomes
   * true. A Parcel holding 1, 0 gives enabled = false.
   */
  constructor(source: Parcel) : this(
      if (source.readInt() == 0) null else source.readInt() != 0)

  override fun describeContents() = 0

  // A presence flag is written first, followed by the value when it is not null
  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    if (enabled == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(if (enabled) 1 else 0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Branchio> = object : Parcelable.Creator<Branchio> {
      override fun createFromParcel(source: Parcel): Branchio = Branchio(source)
      override fun newArray(size: Int): Array<Branchio?> = arrayOfNulls(size)
    }
  }
}
