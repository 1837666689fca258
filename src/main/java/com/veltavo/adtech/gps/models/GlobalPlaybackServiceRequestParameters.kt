/*
 * Holds the parameters of a global playback service request as a tree of serializable data
 * classes: the top-level class carries identifiers plus one Advertiser, Device and StreamProvider
 * and an optional Config, and Device holds a Player. The kotlinx.serialization plugin generates a
 * serializer for every class, so one call encodes or decodes the whole tree.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

@Serializable
data class GlobalPlaybackServiceRequestParameters(
    val product: String,
    val siteId: String,
    val gdpr: Int,
    val platform: String,
    val playbackId: String,
    val appBundle: String,
    val sessionId: String,
    val advertiser: Advertiser,
    val device: Device,
    val adDebug: String?,
    val streamProvider: StreamProvider,
    val config: Config?
) {
    /**
     * No property has a default value, so every constructor call must pass each field, using null
     * explicitly where nullable values are absent.
     */
    @Serializable
    data class Advertiser(
        val adId: String?,
        val fwDid: String?,
        val firstPlay: Int,
        val fwIsLat: Int,
        val fwNielsenAppId: String?,
        val interactiveAdCapabilities: List<String>,
        val fwGdprConsent: String?,
        val fwCcpa: String?,
        val fwCana: String?,
        val teliaAdLimit: Int?,
        val cohorts: String?,
        val gpaln: String?
    )

    @Serializable
    data class StreamProvider(
        val suspendBeaconing: Int,
        val hlsVersion: Int?,
        val pingConfig: Int,
        val version: String?
    )

    @Serializable
    data class Device(
        val language: String,
        val make: String,
        val model: String,
        val os: String,
        val osVersion: String,
        val type: String,
        val player: Player
    ) {
        /**
         * Nested in Device, so a request reaches player data only through device.player.
         */
        @Serializable
        data class Player(
            val name: String,
            val version: String
        )
    }

    @Serializable
    data class Config(
        val adProfile: String?,
        val adNetworkId: String?
    )
}
