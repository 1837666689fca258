package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.NetworkInfo2
import java.util.Date

/** A video or live channel as the item dialog shows it. */
class VideoModel(
    val id: String? = null,
    val title: String? = null,
    val liveTitle: String? = null,
    val liveChannel: LiveChannelInfo? = null,
    val accessibilityLabel: String? = null,
    val useLiveFallbackText: Boolean = false,
    val description: String? = null,
    val episodeInfo: String? = null,
    val isLive: Boolean = false,
    val seasonInfo: String? = null,
    val network: NetworkInfo2? = null,
    val rating: String? = null,
    val durationText: String? = null,
    val imageUrl: String? = null,
    val networkName: String? = null,
    val isMovie: Boolean = false,
    val genre: String? = null,
    val isPremium: Boolean = false,
    val parentTitle: String? = null,
    val isFree: Boolean = false,
    val canPlay: Boolean = true,
    val isNew: Boolean = false,
    val relatedItems: List<String>? = null,
    val series: NetworkInfo2? = null,
    val playUrl: String? = null,
    val isAvailable: Boolean = true,
    val airDate: Date? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null
) {
    /** The channel a live video is on, and whether it is on air now. */
    class LiveChannelInfo(val channelId: String?, val isOnAir: Boolean)
}
