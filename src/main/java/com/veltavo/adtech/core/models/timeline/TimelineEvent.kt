/*
 * Nests chapter events under TimelineEvent; each chapter action keeps its lower-case string form
 * in value.
 */
package com.veltavo.adtech.core.models.timeline

/** An event of a stream's ad timeline. */
interface TimelineEvent {
    /** The start or end of a chapter of content. */
    interface ChapterEvent : TimelineEvent {
        enum class Action(val value: String) { START("start") }
    }
}
