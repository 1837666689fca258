/*
 * One parameter set whose type string marks it as live, VOD or simulcast.
 */
package com.veltavo.pluginconfig.models

data class RequestParameter(
    val type: String,
    val duration: Double,
    val fallbackId: String,
    val siteSections: List<SiteSection>
) {
    /**
     * These are exact, case-sensitive matches, and the three constants differ, so at most one flag
     * is true.
     */
    val isLive: Boolean get() = type == LIVE
    val isVod: Boolean get() = type == VOD
    val isSimulcast: Boolean get() = type == SIMULCAST

    companion object {
        private const val LIVE = "live"
        private const val VOD = "vod"
        private const val SIMULCAST = "live-channels"
    }
}
