package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A QR Code Activation URL.
 *
 * @param url The url to embed into a QR Code image.
 * @param enabled True if the QR Code Activation should be used.
 */
data class QRCodeActivationUrl(
    val url: String? = null,
    val enabled: Boolean = false
) : Parcelable {

    /**
     * Parcel has no boolean writer here, so enabled travels as an int: 1 for true, 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<QRCodeActivationUrl> {
        /**
         * Any nonzero int reads back as true; url stays nullable because readString may return
         * null.
         */
        override fun createFromParcel(parcel: Parcel) =
            QRCodeActivationUrl(
                parcel.readString(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<QRCodeActivationUrl?> {
            return arrayOfNulls(size)
        }
    }
}
