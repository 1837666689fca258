/*
 * Optional events configuration that can be passed through a Parcel. Each nullable number or
 * Boolean is written as a presence flag (1 present, 0 absent) followed by its value, while the
 * endpoint goes through writeString, which carries null itself. The Parcel constructor reads the
 * six fields in exactly the write order, so adding or reordering a field means changing both sides
 * together.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class EventsConfig(
    val enabled: Boolean? = null,
    val endpoint: String? = null,
    val playbackProgressFrequencyInMs: Int? = null,
    val batchFrequencyInSeconds: Int? = null,
    val eventsLimit: Int? = null,
    val sessionTTLInSeconds: Long? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // The Boolean travels as an int, so any nonzero value reads back as true.
                parcel.readInt() != 0
            }
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // The TTL is a Long, so it is read with readLong to match writeLong; an int read
                // here would misread the value.
                parcel.readLong()
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: enabled = false writes 1 then 0, while enabled = null writes only 0.
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled) 1 else 0)
        }

        parcel.writeString(endpoint)

        if (playbackProgressFrequencyInMs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(playbackProgressFrequencyInMs)
        }

        if (batchFrequencyInSeconds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(batchFrequencyInSeconds)
        }

        if (eventsLimit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventsLimit)
        }

        if (sessionTTLInSeconds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(sessionTTLInSeconds)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so the reading logic lives in one
     * place.
     */
    companion object CREATOR : Parcelable.Creator<EventsConfig> {
        override fun createFromParcel(parcel: Parcel): EventsConfig {
            return EventsConfig(parcel)
        }

        override fun newArray(size: Int): Array<EventsConfig?> {
            return arrayOfNulls(size)
        }
    }
}
