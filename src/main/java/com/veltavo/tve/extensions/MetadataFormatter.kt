package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.models.VideoModel

/** The metadata lines the item dialog shows for a video. */
object MetadataFormatter {
    /** Rating, duration and genre, as one line. */
    fun formatMetadata(model: VideoModel, context: Context): String =
        listOfNotNull(model.rating, model.durationText, model.genre).filter { it.isNotEmpty() }.joinToString(" • ")

    /** Season and episode, e.g. "S2 E5", then the episode's title. */
    fun formatSubtitle(model: VideoModel, context: Context): String {
        val numbers = listOfNotNull(
            model.seasonNumber?.let { context.getString(R.string.season_short, it) },
            model.episodeNumber?.let { context.getString(R.string.episode_short, it) }
        ).joinToString(" ")
        return listOf(numbers, model.title.orEmpty()).filter { it.isNotEmpty() }.joinToString(" · ")
    }
}
