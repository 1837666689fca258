/*
 * Turns a language tag into a caption track, trimming whitespace and giving null when nothing
 * remains.
 */
package com.veltavo.tracks.text

/** A caption track, by its language. */
data class TextTrack(val language: String)

object TextTrackParser {
    /** The track of a language tag such as "en" or "en-US"; none for a blank one. */
    fun parse(language: String): TextTrack? = language.trim().takeIf { it.isNotEmpty() }?.let(::TextTrack)
}
