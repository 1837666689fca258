/*
 * Always returns an empty tracking code.
 */
package com.veltavo.tve.eventtracker.common.managers

/** The campaign tracking code events carry: none, as nothing in this app is opened with one. */
object TrackingCodeManager {
    fun getTrackingCode(): String = ""
}
