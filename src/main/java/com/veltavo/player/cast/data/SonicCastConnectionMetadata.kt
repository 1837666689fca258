/*
 * Holds the host, restricted token and realm for a cast connection, with optional extra fields and
 * fixed defaults for platform, sender and media type.
 */
package com.veltavo.player.cast.data

data class SonicCastConnectionMetadata(
    val host: String,
    val restrictedToken: String,
    val realm: String,
    val siteLookupKey: String? = null,
    val hth: String? = null,
    val bid: String? = null,
    val appName: String? = null,
    val clientPlatform: String = "ANDROID",
    val sender: String = "android",
    val type: String = "VIDEO",
) : CastConnectionMetadata
