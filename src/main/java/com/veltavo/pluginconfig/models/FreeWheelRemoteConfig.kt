/*
 * Groups FreeWheel network settings with request parameters and picks the first parameter of each
 * stream type.
 */
package com.veltavo.pluginconfig.models

data class FreeWheelRemoteConfig(
    val networkId: Int,
    val serverUrl: String,
    val profileId: String,
    val requestParameters: List<RequestParameter>
) {
    /**
     * Recomputed on each read; null when nothing matches, and later duplicates are ignored.
     */
    val liveAttribute: RequestParameter? get() = requestParameters.firstOrNull { it.isLive }
    val vodAttribute: RequestParameter? get() = requestParameters.firstOrNull { it.isVod }
    val simulcastAttribute: RequestParameter? get() = requestParameters.firstOrNull { it.isSimulcast }
}
