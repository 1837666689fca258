/*
 * Lists the networks a product can belong to, each with a short network code, and lets a constant
 * be passed in a Parcel.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

enum class ProductName (val network: String) : Parcelable
{
    AHC	("ahc"),
    APL ("apl"),
    DAM ("dam"),
    DES ("des"),
    DFC ("dfc"),
    DLF ("dlf"),
    DPLAY ("dplay"),
    DPLUS_US ("dplus_us"),
    DSF ("dsf"),
    DSC ("dsc"),
    FACTUAL ("fact"),
    FNK ("fnk"),
    IDS ("ids"),
    SCI ("sci"),
    TLC ("tlc"),
    VEL ("vel"),
    OWN ("own"),
    FOOD ("food"),
    HGTV ("hgtv"),
    COOK ("cook"),
    TRAV ("trav");

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the constant name, not network: DPLUS_US is written as "DPLUS_US", not
        // "dplus_us".
        parcel.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductName> {

        override fun createFromParcel(`in`: Parcel): ProductName {
            // valueOf throws IllegalArgumentException for a string that names no constant, and the
            // !! throws if the string is null.
            return ProductName.valueOf(`in`.readString()!!)
        }

        override fun newArray(size: Int): Array<ProductName?> {
            return arrayOfNulls(size)
        }
    }


}
