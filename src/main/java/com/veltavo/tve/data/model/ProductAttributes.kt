/*
 * Bundles a product, its network name, app namespace, version and build number into one Parcelable
 * value. writeToParcel and CREATOR.createFromParcel must handle the five fields in the same order,
 * because a Parcel stores values by position, not by field name.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class ProductAttributes(
        val product: Product,
        val name: ProductName,
        val appNamespace: String,
        val version: String,
        val buildNumber: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Product is not Parcelable, so writeValue stores it through its java.io.Serializable
        // support, and the reader casts the value back after readValue.
        parcel.writeValue(product)
        // The enum writes its constant name at this position, and createFromParcel reads it back
        // through ProductName.CREATOR at the same position.
        name.writeToParcel(parcel, flags)
        parcel.writeString(appNamespace)
        parcel.writeString(version)
        parcel.writeString(buildNumber)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProductAttributes> {
        override fun createFromParcel(parcel: Parcel): ProductAttributes {
            return ProductAttributes(
                product = parcel.readValue(ProductAttributes::class.java.classLoader) as Product,
                name = ProductName.CREATOR.createFromParcel(parcel),
                appNamespace = parcel.readString()!!,
                version = parcel.readString()!!,
                buildNumber = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProductAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
