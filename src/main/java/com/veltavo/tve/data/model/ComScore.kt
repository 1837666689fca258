/*
 * Carries comScore measurement settings, with defaults for every field, and parcels them for
 * passing between Android components. The nullable int and the nullable map are each written as a
 * 1 or 0 presence flag followed by the payload, while nullable strings go straight through
 * writeString, which accepts null. createFromParcel reads everything in the exact order
 * writeToParcel writes it, so adding or reordering a field needs the same change in both methods.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class ComScore(
    val appVersion: String = "",
    val clientNumber: Int? = null,
    val enableValidationMode: Boolean = false,
    val projectId: String? = null,
    val publisherId: String = "",
    val publisherName: String = "",
    val site: String? = null,
    val subSite: String? = null,
    val vSite: String? = null,
    val stationCodeMap: Map<String, String>? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ComScore> {
        override fun createFromParcel(parcel: Parcel): ComScore {
            val appVersion = parcel.readString()!!
            // A flag of 0 means null, and otherwise the next int is the value, so a clientNumber
            // of 42 is stored as 1 then 42.
            val clientNumber = with(parcel) {
                val supplied = readInt() != 0
                if (supplied) readInt() else null
            }
            val enableValidationMode = parcel.readInt() != 0
            // projectId, site, subSite and vSite may come back null, while appVersion, publisherId
            // and publisherName are asserted non-null.
            val projectId = parcel.readString()
            val publisherId = parcel.readString()!!
            val publisherName = parcel.readString()!!
            val site = parcel.readString()
            val subSite = parcel.readString()
            val vSite = parcel.readString()
            val stationCodeMap = with(parcel) {
                val supplied = readInt() != 0
                if (supplied) {
                    val size: Int = readInt()
                    // LinkedHashMap keeps the entries in the order they were written, and its
                    // capacity is preset to the stored count.
                    val map = LinkedHashMap<String, String>(size)
                    repeat(size) {
                        // The casts throw if a key or value was written as null.
                        val key = readString() as String
                        val value = readString() as String
                        map[key] = value
                    }
                    map
                } else null
            }
            return ComScore(
                appVersion = appVersion,
                clientNumber = clientNumber,
                enableValidationMode = enableValidationMode,
                projectId = projectId,
                publisherId = publisherId,
                publisherName = publisherName,
                site = site,
                subSite = subSite,
                vSite = vSite,
                stationCodeMap = stationCodeMap
            )
        }

        override fun newArray(size: Int): Array<ComScore?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appVersion)
        // This mirrors the presence-flag read in createFromParcel.
        if (clientNumber == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(clientNumber)
        }
        parcel.writeInt(if (enableValidationMode) 1 else 0)
        parcel.writeString(projectId)
        parcel.writeString(publisherId)
        parcel.writeString(publisherName)
        parcel.writeString(site)
        parcel.writeString(subSite)
        parcel.writeString(vSite)
        if (stationCodeMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The map is laid out as flag 1, the size, then alternating key and value, so a map
            // with "a" to "b" writes 1, 1, "a", "b".
            parcel.writeInt(stationCodeMap.size)
            stationCodeMap.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
