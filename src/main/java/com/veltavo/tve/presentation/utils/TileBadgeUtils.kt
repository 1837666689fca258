package com.veltavo.tve.presentation.utils

import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.models.VideoModel

/** The text of a card's tile badge. */
object TileBadgeUtils {
    /** The time left of a video the user started ("12 min left"); empty for live or unstarted videos. */
    fun tileBadgeText(video: VideoModel): String =
        video.minutesLeft()?.takeIf { !video.isLive }?.let { "$it min left" }.orEmpty()
}

/** A show's tile badge: its seasons ("3 Seasons"), empty when not known. */
fun CardModel2.badgeText(): String = seasonLabel.orEmpty()
