/*
 * Converts deserialized timeline entries into chapters, keeping only chapter start events, one per
 * event position, in input order.
 */
package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.ElapsedTime
import com.veltavo.adtech.common.TimeDuration
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineEvent
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

internal fun buildChaptersFromDeserializedEntries(raw: List<DeserializedTimelineEntry>): List<Chapter> {
    val distinctEntries = raw
        .filter {
            it.event.schema == DeserializedTimelineEntry.Schema.CHAPTER &&
                it.event.action == TimelineEvent.ChapterEvent.Action.START.value
        }
        .distinctBy {
            // Keeps the first entry for each position; a repeated start at the same position is
            // dropped.
            it.event.position
        }

    return distinctEntries.map {
        // A null event duration throws here.
        Chapter(
            startTime = ElapsedTime(it.time.streamPosition),
            duration = TimeDuration(it.event.duration!!)
        )
    }
}
