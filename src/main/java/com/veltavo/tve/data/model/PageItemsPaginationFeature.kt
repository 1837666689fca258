package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class PageItemsPaginationFeature(
    val enabled: Boolean? = null,
    val payload: PageItemsPaginationData? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled == true) 1 else 0)
        }
        // The payload's ints are written inline after its presence marker, with no length prefix,
        // so the reader must call PageItemsPaginationData.CREATOR at exactly this position.
        if (payload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payload.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PageItemsPaginationFeature> {
        override fun createFromParcel(parcel: Parcel): PageItemsPaginationFeature {
            // Example: enabled=true with payload(5, 2) yields the int stream 1,1,1,1,5,1,2.
            return PageItemsPaginationFeature(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else
                    PageItemsPaginationData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PageItemsPaginationFeature?> {
            return arrayOfNulls(size)
        }
    }
}
