package com.veltavo.luna.data.models

/** A video (or live stream) of the catalogue, as the player loads it. */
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
    val seriesInfo: NetworkInfo2? = null
) {
    class Image(val url: String)

    val videoId: String?
        get() = id

    fun isLiveStream(): Boolean = isLive

    /** A scheduled listing of a channel, played like a live stream. */
    fun isListing(): Boolean = videoType.equals("listing", ignoreCase = true)

    fun getPageTarget(): PageTarget? = (contentType as? ContentType.Series)?.let { PageTarget.Trays(listOf(it.id)) }
}

/** A video as the player views hand it around: the same model, live or not. */
typealias LiveChannel = Video
