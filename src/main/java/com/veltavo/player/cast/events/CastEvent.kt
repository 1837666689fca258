package com.veltavo.player.cast.events

import com.veltavo.player.cast.ads.CastAdBreak

/** What the cast session tells the sender. */
sealed class CastEvent {
    /** The receiver's player stopped on an error. */
    object PlayerError : CastEvent()

    /** The receiver's playback status changed. */
    object PlaybackUpdate : CastEvent()

    /** The ad breaks of the media the receiver plays. */
    class AdBreaksLoaded(private val adBreaks: List<CastAdBreak>) : CastEvent() {
        fun adBreaks(): List<CastAdBreak> = adBreaks
    }
}
