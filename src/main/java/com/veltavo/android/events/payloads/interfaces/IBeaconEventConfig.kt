/*
 * Gives a beacon payload the ad and the ad break it reports on. Each has its own beacon type, and
 * its duration, break type and the ad's ids are nullable, so absent values reach callers as null.
 */
package com.veltavo.android.events.payloads.interfaces

import com.veltavo.android.events.payloads.enums.BeaconType

/** The ad and ad break a beacon is fired for, as the player knows them. */
interface IBeaconEventConfig {
    val ad: Ad
    val adBreak: AdBreak

    interface Ad {
        fun getBeaconType(): BeaconType
        fun getDuration(): Float?
        fun getBreakType(): String?
        fun getAssetId(): String?
        fun getCreativeId(): String?
        fun getAdId(): String?
    }

    interface AdBreak {
        fun getBeaconType(): BeaconType
        fun getDuration(): Float?
        fun getBreakType(): String?
    }
}
