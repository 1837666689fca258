/*
 * Holds the publisher id and app name as required strings.
 */
package com.veltavo.pluginconfig.models

data class ComscoreRemoteConfig(
    val publisherId: String,
    val appName: String
)
