/*
 * Derives ad time from the relay's break list, read again on each call; an empty or null list
 * gives 0.
 */
package com.veltavo.ads.ssai

import com.veltavo.videoplayer.DiscoveryPlayer

/** Converts between stream time (ads stitched in) and content time. */
interface AdTimeConverter {
    /** How much of the stream before the current position is ads. */
    fun getAdTimeMs(): Long

    /** How much of the whole stream is ads. */
    fun getOffset(): Long
}

/** The stitched ads of the session, as the player's ad break relay lists them. */
class AdTechDelegate(private val player: DiscoveryPlayer) : AdTimeConverter {
    private fun breaks() = player.adBreakRelay().value().orEmpty().map { it.details }

    override fun getAdTimeMs(): Long {
        val position = player.currentPositionMs()
        // Each break adds its part before the position: with breaks 0+30000 and 120000+60000 at
        // 150000, that is 30000 + 30000 = 60000.
        return breaks().sumOf { (position - it.startMs).coerceIn(0L, it.durationMs) }
    }

    override fun getOffset(): Long = breaks().sumOf { it.durationMs }
}
