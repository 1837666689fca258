/*
 * Pairs the Mux and FreeWheel settings; both are required and non-null.
 */
package com.veltavo.pluginconfig.models

data class RemoteConfig(
    val mux: MuxRemoteConfig,
    val freewheel: FreeWheelRemoteConfig
)
