/*
 * Makes a stateless singleton Parcelable, so it can travel in a Parcel and always unparcels to the
 * same object.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
object Brightline : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(1)
  }

  @JvmField
  val CREATOR: Parcelable.Creator<Brightline> = object : Parcelable.Creator<Brightline> {
    // The marker int from writeToParcel is read and dropped to keep the Parcel position aligned.
    // The instance itself is never rebuilt.
    override fun createFromParcel(source: Parcel): Brightline = Brightline.also {
      source.readInt()
    }
    override fun newArray(size: Int): Array<Brightline?> = arrayOfNulls(size)
  }
}
