package com.veltavo.player.cast.ads

/** An ad break of the cast media: its place in the list, where it starts and how long it lasts. */
data class CastAdBreak(val index: Int, val positionMs: Long, val durationMs: Long)
