/*
 * Wraps a nullable enabled flag, default false, that Gson fills from JSON. It is parcelled as one
 * or two ints so that null survives the trip.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class AsyncCollections(@Expose val enabled: Boolean? = false) : Parcelable {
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
    val CREATOR: Parcelable.Creator<AsyncCollections> = object : Parcelable.Creator<AsyncCollections> {
      override fun createFromParcel(source: Parcel): AsyncCollections = with(source) {
          // Null is written as 0 and read back as null, true is written as 1,1 and false as 1,0.
          // The second readInt runs only after the first is non-zero.
          AsyncCollections(if (readInt() == 0) null else readInt() != 0)
      }
      override fun newArray(size: Int): Array<AsyncCollections?> = arrayOfNulls(size)
    }
  }
}
