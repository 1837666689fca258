/*
 * Holds the client's locale, device, OS, identifiers, ad-tracking choice, connection type and
 * product attributes, and is read by Gson with the JSON keys "device", "os" and "type" for three
 * of them. As a Parcelable, writeToParcel writes the fields in a fixed order and createFromParcel
 * reads them back in that same order. The nested DeviceInfo, OsInfo and ProductAttributes are
 * written inline through their own writeToParcel and read back through their own creators.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClientData(
    val locale: String,
    @SerializedName("device")
    val deviceInfo: DeviceInfo,
    @SerializedName("os")
    val osInfo: OsInfo,
    @SerializedName("type")
    val deviceType: DeviceType,
    val clientId: String,
    val deviceId: String,
    val advertisingId: String,
    val limitAdTracking: Boolean,
    val connectionType: ConnectionType,
    val productAttributes: ProductAttributes
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ClientData> {
        override fun createFromParcel(parcel: Parcel): ClientData {
            // Reads must follow writeToParcel's order exactly, and each non-null assertion throws
            // if that string was written as null.
            return ClientData(
                parcel.readString()!!,
                DeviceInfo.CREATOR.createFromParcel(parcel),
                OsInfo.CREATOR.createFromParcel(parcel),
                parcel.readValue(ClientData::class.java.classLoader) as DeviceType,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readValue(ClientData::class.java.classLoader) as ConnectionType,
                ProductAttributes.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ClientData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locale)
        deviceInfo.writeToParcel(parcel, flags)
        osInfo.writeToParcel(parcel, flags)
        // writeValue puts a type tag ahead of the value, which readValue in createFromParcel needs
        // before the cast to DeviceType.
        parcel.writeValue(deviceType)
        parcel.writeString(clientId)
        parcel.writeString(deviceId)
        parcel.writeString(advertisingId)
        // The Boolean is stored as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (limitAdTracking) 1 else 0)
        parcel.writeValue(connectionType)
        productAttributes.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
