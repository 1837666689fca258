package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class PageItemsPaginationData(
    val itemsSize: Int? = null,
    val paginationOffsetFromBottom: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // itemsSize=0 writes 1,0, whereas null writes just 0; the second field follows
        // immediately, so this order must match createFromParcel.
        if (itemsSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(itemsSize)
        }
        if (paginationOffsetFromBottom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paginationOffsetFromBottom)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PageItemsPaginationData> {
        override fun createFromParcel(parcel: Parcel): PageItemsPaginationData {
            // Each argument reads its presence int and then reads the value itself only if that
            // int is nonzero.
            return PageItemsPaginationData(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PageItemsPaginationData?> {
            return arrayOfNulls(size)
        }
    }
}
