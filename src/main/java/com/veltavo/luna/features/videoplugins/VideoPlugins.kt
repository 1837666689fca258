/*
 * Supplies the player's plugin list, which is always empty here.
 */
package com.veltavo.luna.features.videoplugins

/** The player plugins (ads, analytics) the app adds; this build adds none. */
class VideoPlugins {
    fun plugins(): List<Any> = emptyList()
}
