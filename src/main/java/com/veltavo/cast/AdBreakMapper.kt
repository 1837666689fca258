package com.veltavo.cast

import com.veltavo.player.cast.ads.CastAdBreak
import com.veltavo.videoplayer.common.plugin.ads.AdData

/** A cast ad break as the local player's ad break. */
object AdBreakMapper {
    fun converter(): (CastAdBreak) -> AdData.Break = { AdData.Break(AdData.Break.Details(it.index, it.positionMs, it.durationMs)) }
}
