/*
 * Video card model, built from a Luna item by from, which copies the Video's fields and keeps the
 * raw milliseconds and schedule dates private. Derived values come from methods: progress and
 * minutes left from position and duration, and live progress from the schedule window. Lock state
 * and playability come from canPlay and isAvailable. A live video counts as a container whose
 * access follows the channel, copied with the video's free flag.
 */
package com.veltavo.tve.ui.components.models

import android.content.Context
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.scigo.R
import java.util.Date

/** A video or live channel, as its card and the item dialog show it. */
class VideoModel(
    id: String? = null,
    title: String? = null,
    val liveTitle: String? = null,
    val liveChannel: LiveChannelInfo? = null,
    accessibilityLabel: String? = null,
    val useLiveFallbackText: Boolean = false,
    description: String? = null,
    val episodeInfo: String? = null,
    val isLive: Boolean = false,
    val seasonInfo: String? = null,
    val network: NetworkInfo2? = null,
    val rating: String? = null,
    val durationText: String? = null,
    imageUrl: String? = null,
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
    val episodeNumber: Int? = null,
    header: String? = null,
    private val durationMs: Int? = null,
    private val positionMs: Int? = null,
    private val liveStart: Date? = null,
    private val liveEnd: Date? = null,
    /** The editorial badge it carries ("Premiere"). */
    val badge: String? = null,
    /** Made from an item of a Luna page (not from another list of the app). */
    val isLunaItem: Boolean = false,
    /** Stands for more than one programme (a live channel), whose access follows [networkInfo]. */
    val isContainer: Boolean = false,
    val networkInfo: NetworkInfo2? = null
) : CardModel(id.orEmpty(), KIND, title, description, imageUrl, accessibilityLabel, parentTitle, header) {

    /** The channel a live video is on, and whether it is on air now. */
    class LiveChannelInfo(val channelId: String?, val isOnAir: Boolean)

    /** The session may play it. */
    val isEntitled: Boolean
        get() = canPlay

    /** A video's main line is its show; the video's own title is its episode name. */
    override fun headline(): String? = parentTitle

    /**
     * Any video with an episode number counts as an episode, whatever its season.
     */
    fun isEpisode(): Boolean = episodeNumber != null

    /**
     * Falls back to the show name when the video has no title of its own.
     */
    fun displayTitle(): String? = title ?: parentTitle

    /** "S2 E5" for an episode. */
    fun episodeLabel(context: Context): String = listOfNotNull(
        seasonNumber?.let { context.getString(R.string.season_short, it) },
        episodeNumber?.let { context.getString(R.string.episode_short, it) }
    ).joinToString(" ")

    /**
     * An empty badge counts as none.
     */
    fun hasCustomBadge(): Boolean = !badge.isNullOrEmpty()

    /** A live item without a programme of its own shows the channel's fallback text. */
    fun isFallbackItem(): Boolean = isLive && title.isNullOrEmpty()

    /**
     * Needs both playback permission and availability, while isLocked looks only at canPlay.
     */
    fun isPlayable(): Boolean = canPlay && isAvailable

    fun isLocked(): Boolean = !canPlay

    fun network(): String? = networkName

    /** The running time, e.g. "42 min", when known. */
    fun duration(): String? = durationText

    fun availability(): Boolean = isAvailable

    /**
     * positionMs also feeds progressPercent: 30,000 of 120,000 ms gives 30,000*100/120,000 = 25,
     * with the multiply done in Long and the result clamped to 0..100. minutesLeft floors to whole
     * minutes, so 600,000 ms into 3,000,000 leaves 40.
     */
    fun playbackPosition(): Int? = positionMs

    /** How much of it was watched, in percent, when both position and length are known. */
    fun progressPercent(): Int? =
        if (positionMs != null && durationMs != null && durationMs > 0) (positionMs * 100L / durationMs).toInt().coerceIn(0, 100) else null

    /** Watched share in percent, 0 when not started. */
    fun watchProgress(): Int = progressPercent() ?: 0

    /** Minutes left to watch, when it was started and its length is known. */
    fun minutesLeft(): Int? =
        if (positionMs != null && positionMs > 0 && durationMs != null) ((durationMs - positionMs).coerceAtLeast(0) / 60_000) else null

    fun liveStartTime(): Date? = liveStart

    fun liveEndTime(): Date? = liveEnd

    /** The elapsed share of a live airing, in percent, at [now]. */
    fun liveProgress(now: Date = Date()): Int? {
        // Both ends of the schedule must be known; the dates are compared as epoch milliseconds.
        val start = liveStart?.time ?: return null
        val end = liveEnd?.time ?: return null
        // An empty or reversed window gives null, which also avoids dividing by zero.
        if (end <= start) return null
        // Start 1,000, end 3,000 and now 2,000 give 50; before the start the negative share clamps
        // to 0, and after the end it clamps to 100.
        return ((now.time - start) * 100 / (end - start)).toInt().coerceIn(0, 100)
    }

    companion object {
        /**
         * Cards built here report the video kind as their template.
         */
        const val KIND = ComponentItem.KIND_VIDEO

        /** The video of a page's item; [header] heads its card in a list. */
        fun from(item: ComponentItem, header: String? = null): VideoModel {
            // With no Video, the item's own title and description are used and every flag takes
            // its default: canPlay true, and isLive, isPremium and isFree false.
            val video = item.video
            val title = video?.title ?: item.title
            // durationText floors to whole minutes: 2,700,000 ms gives "45 min" and 59,999 ms
            // gives "0 min". canPlay is false only when playbackAllowed is explicitly false. When
            // isFree is unknown, isPremium and isFree are both false.
            return VideoModel(
                id = item.id,
                title = title,
                accessibilityLabel = title,
                description = video?.description ?: item.description,
                isLive = video?.isLive == true,
                network = video?.channel,
                networkName = video?.channel?.name,
                rating = video?.rating,
                durationText = video?.durationMs?.let { "${it / 60_000} min" },
                imageUrl = item.imageUrl,
                isPremium = video?.isFree == false,
                parentTitle = video?.seriesInfo?.name,
                isFree = video?.isFree == true,
                canPlay = video?.playbackAllowed != false,
                isNew = video?.isNew == true,
                series = video?.seriesInfo,
                airDate = video?.airDate,
                seasonNumber = video?.seasonNumber,
                episodeNumber = video?.episodeNumber,
                header = header,
                durationMs = video?.durationMs,
                positionMs = video?.positionMs,
                liveStart = video?.scheduleStart,
                liveEnd = video?.scheduleEnd,
                badge = video?.badge,
                isLunaItem = true,
                isContainer = video?.isLive == true,
                networkInfo = video?.channel?.copy(isFree = video.isFree)
            )
        }
    }
}
