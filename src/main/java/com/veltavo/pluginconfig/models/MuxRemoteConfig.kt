/*
 * Holds four required strings: environment key, app, player name and version.
 */
package com.veltavo.pluginconfig.models

data class MuxRemoteConfig(
    val environmentKey: String,
    val appName: String,
    val playerName: String,
    val playerVersion: String
)
