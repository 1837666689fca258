/*
 * A video model that toVideo builds from Sonic data, with nullable fields for whatever the backend
 * leaves out. Its helpers derive the live flag, the series page to open, and whether playback was
 * refused.
 */
package com.veltavo.luna.data.models

import java.util.Date

/** A video (or live stream) of the catalogue, as the player loads it and its card shows it. */
open class Video(
    val id: String? = null,
    val title: String? = null,
    val videoType: String? = null,
    val isLive: Boolean = false,
    val channel: NetworkInfo2? = null,
    val images: List<Image> = emptyList(),
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val contentType: ContentType = ContentType.Other,
    val seriesInfo: NetworkInfo2? = null,
    val description: String? = null,
    /** In a free package; null when the backend does not say. */
    val isFree: Boolean? = null,
    /** The session may play it (Sonic's `playbackAllowed`); null when the backend does not say. */
    val playbackAllowed: Boolean? = null,
    val isNew: Boolean = false,
    val durationMs: Int? = null,
    /** Where the user stopped watching it. */
    val positionMs: Int? = null,
    val scheduleStart: Date? = null,
    val scheduleEnd: Date? = null,
    val airDate: Date? = null,
    val rating: String? = null,
    /** The text of the editorial badge it carries ("Premiere"). */
    val badge: String? = null
) {
    /**
     * Holds only an image's URL; toVideo drops Sonic images that have no src.
     */
    class Image(val url: String)

    /**
     * The same value as id, under a second name.
     */
    val videoId: String?
        get() = id

    /**
     * Reads the isLive flag that toVideo sets only for the exact type "LIVE". A "listing" video is
     * therefore not isLive, though isListing matches it in any case.
     */
    fun isLiveStream(): Boolean = isLive

    /** A scheduled listing of a channel, played like a live stream. */
    fun isListing(): Boolean = videoType.equals("listing", ignoreCase = true)

    /**
     * Only a series video has a page target. For example, Series("s1") gives Trays of ["s1"],
     * while Other gives null.
     */
    fun getPageTarget(): PageTarget? = (contentType as? ContentType.Series)?.let { PageTarget.Trays(listOf(it.id)) }

    /** The stream may be played where the device is: the backend did not refuse it. */
    fun isLocationAllowed(): Boolean = playbackAllowed != false
}

/** A video as the player views hand it around: the same model, live or not. */
typealias LiveChannel = Video
