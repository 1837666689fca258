/*
 * Builds display text lines for a VideoModel; the joined lines keep only non-null, non-empty
 * parts, so a video with none of them yields an empty string. Season and episode labels come from
 * string resources, and start times use the default locale's short time format.
 */
package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.models.VideoModel
import java.text.DateFormat

/** The metadata lines the item dialog and the video cards show for a video. */
object MetadataFormatter {
    /** Rating, duration and genre, as one line. */
    fun formatMetadata(model: VideoModel, context: Context): String =
        listOfNotNull(model.rating, model.durationText, model.genre).filter { it.isNotEmpty() }.joinToString(" • ")

    /** Season and episode, e.g. "S2 E5", then the episode's title. */
    fun formatSubtitle(model: VideoModel, context: Context): String {
        // Either number may be missing, e.g. episode 5 with no season gives the episode_short text
        // alone.
        val numbers = listOfNotNull(
            model.seasonNumber?.let { context.getString(R.string.season_short, it) },
            model.episodeNumber?.let { context.getString(R.string.episode_short, it) }
        ).joinToString(" ")
        // Empty sides are dropped so no separator dangles: a title with no numbers gives just the
        // title.
        return listOf(numbers, model.title.orEmpty()).filter { it.isNotEmpty() }.joinToString(" · ")
    }

    /** When a scheduled (live) video starts, e.g. "8:00 PM"; empty when it has no schedule. */
    fun formatScheduledStart(model: VideoModel): String =
        model.liveStartTime()?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(it) }.orEmpty()

    /** The line over a video's title: "S2 E5" for an episode, else its network. */
    fun formatOverline(model: VideoModel, context: Context): String =
        if (model.isEpisode()) model.episodeLabel(context) else model.networkName.orEmpty()

    /** The video's content rating, empty when it has none. */
    fun formatRatingInfo(model: VideoModel, context: Context): String = model.ratingDescriptor(context).orEmpty()

    /** Rating, duration and network, as one line. */
    fun formatDetails(model: VideoModel): String =
        listOfNotNull(model.rating, model.durationText, model.networkName).filter { it.isNotEmpty() }.joinToString(" • ")
}
