/*
 * Holds the small enums that describe playback, casting, access and app state on event payloads.
 * Gson writes each constant as its lowercase @SerializedName, so LIVE goes out as "live" and
 * BACKGROUND as "background".
 */
package com.veltavo.android.events.payloads.enums

import com.google.gson.annotations.SerializedName

/** Whether the stream is on demand or live. */
enum class StreamType { @SerializedName("vod") VOD, @SerializedName("live") LIVE }

/** How playback was started. */
enum class PlaybackType { @SerializedName("stream") STREAM, @SerializedName("download") DOWNLOAD }

/** Cast type of HDMI, Chromecast, or Airplay. */
enum class CastType { @SerializedName("hdmi") HDMI, @SerializedName("chromecast") CHROMECAST, @SerializedName("airplay") AIRPLAY }

/** Access rights with which an action was performed. */
enum class AccessType { @SerializedName("free") FREE, @SerializedName("registered") REGISTERED, @SerializedName("authenticated") AUTHENTICATED }

/**
 * The codec constants are written as lowercase tags, so HEVC goes out as "hevc".
 */
enum class VideoCodecEnum { @SerializedName("avc") AVC, @SerializedName("hevc") HEVC }

/**
 * EAC3 is written as "eac3", which is kept apart from AC3's "ac3".
 */
enum class AudioCodecEnum { @SerializedName("aac") AAC, @SerializedName("ac3") AC3, @SerializedName("eac3") EAC3 }

/** The state a state event reports. */
enum class StateNameType { @SerializedName("foreground") FOREGROUND, @SerializedName("background") BACKGROUND }
