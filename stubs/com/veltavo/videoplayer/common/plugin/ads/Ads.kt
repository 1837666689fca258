// Stand-in for the video player SDK's ad model (the engine and its ad plug-ins are not rebuilt).
package com.veltavo.videoplayer.common.plugin.ads

sealed class AdData {
    /** An ad break of the stream: its index, where it starts (stream time) and how long it lasts. */
    data class Break(val details: Details) : AdData() {
        data class Details(val index: Int, val startMs: Long, val durationMs: Long)
    }
}

sealed class AdEvent {
    data class AdBreakStarted(val details: AdData.Break.Details) : AdEvent()
    data class AdBreakEnded(val details: AdData.Break.Details) : AdEvent()
}
