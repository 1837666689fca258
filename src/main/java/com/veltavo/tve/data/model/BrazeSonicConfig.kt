/*
 * Holds one nullable switch, sendSonicIdToBraze, default false, read from JSON through Gson. It is
 * passed as a Parcelable using the same two-int encoding for null, true and false.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class BrazeSonicConfig(
    @Expose val sendSonicIdToBraze: Boolean? = false
) : Parcelable {
    /**
     * Mirrors writeToParcel: a leading 0 means null and nothing more is read. Writing and reading
     * must stay in step, or any values parcelled after this one shift.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt() != 0
    )

    override fun describeContents() = 0

    // A presence flag is written first, followed by the value when it is not null
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (sendSonicIdToBraze == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (sendSonicIdToBraze) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrazeSonicConfig> = object :
            Parcelable.Creator<BrazeSonicConfig> {
            override fun createFromParcel(source: Parcel): BrazeSonicConfig = BrazeSonicConfig(source)
            override fun newArray(size: Int): Array<BrazeSonicConfig?> = arrayOfNulls(size)
        }
    }
}
