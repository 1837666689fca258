/*
 * Names the kind of each payload for serialization. Gson sends the @SerializedName string rather
 * than the constant name, so BEACON goes out as "beacon", the value BeaconPayloadBase returns from
 * getType.
 */
package com.veltavo.android.events.payloads.enums

import com.google.gson.annotations.SerializedName

/** The kind of event a payload is, sent as the event's type. */
enum class EventType {
    @SerializedName("ad") AD,
    @SerializedName("adBreak") AD_BREAK,
    @SerializedName("authentication") AUTHENTICATION,
    @SerializedName("beacon") BEACON,
    @SerializedName("browse") BROWSE,
    @SerializedName("chapter") CHAPTER,
    @SerializedName("consents") CONSENTS,
    @SerializedName("download") DOWNLOAD,
    @SerializedName("error") ERROR,
    @SerializedName("interaction") INTERACTION,
    @SerializedName("playback") PLAYBACK,
    @SerializedName("search") SEARCH,
    @SerializedName("session") SESSION,
    @SerializedName("state") STATE,
    @SerializedName("videoPlayer") VIDEO_PLAYER
}
