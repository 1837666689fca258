package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.luna.data.models.Video
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.DateFormatUtils

/** The session may play the video (the backend did not refuse it). */
fun Video.hasAccess(): Boolean = playbackAllowed != false

/** The video's content rating ("TV-PG"), when it has one. */
fun VideoModel.ratingDescriptor(context: Context): String? = rating?.takeIf { it.isNotEmpty() }

/** A video that is not an episode: its network and running time, else its air date. */
fun VideoModel.formattedLabel(context: Context): String =
    listOfNotNull(networkName, durationText).joinToString(" • ")
        .ifEmpty { airDate?.let { DateFormatUtils.formatter.format(it) }.orEmpty() }
