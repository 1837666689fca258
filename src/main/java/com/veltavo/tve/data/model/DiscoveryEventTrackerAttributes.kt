/*
 * Bundles client and product attribute payloads so they can travel through a Parcel. writeToParcel
 * stores both with Java serialization, and CREATOR reads them back in the same order and casts
 * them to their types.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes

class DiscoveryEventTrackerAttributes(
    val clientAttributes: ClientAttributes,
    val productAttributes: ProductAttributes
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DiscoveryEventTrackerAttributes> {
        override fun createFromParcel(parcel: Parcel): DiscoveryEventTrackerAttributes {
            // The casts fail if the parcel holds anything else, and the read order must mirror
            // writeToParcel: client attributes first, then product attributes.
            return DiscoveryEventTrackerAttributes(parcel.readSerializable() as ClientAttributes,
                parcel.readSerializable() as ProductAttributes
            )
        }

        override fun newArray(size: Int): Array<DiscoveryEventTrackerAttributes?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(clientAttributes)
        parcel.writeSerializable(productAttributes)
    }


}
