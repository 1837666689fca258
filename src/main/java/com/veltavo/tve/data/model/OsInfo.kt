package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class OsInfo(val name: String, val version: String) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OsInfo> {
        override fun createFromParcel(parcel: Parcel): OsInfo {
            // The !! throws if a read string is null, which writeToParcel cannot produce because
            // both fields are non-null.
            return OsInfo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
