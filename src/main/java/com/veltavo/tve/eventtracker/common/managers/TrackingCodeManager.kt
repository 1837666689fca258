package com.veltavo.tve.eventtracker.common.managers

/** The campaign tracking code the app was opened with (deep links set it); events carry it. */
object TrackingCodeManager {
    private var trackingCode = ""

    fun setTrackingCode(code: String) {
        trackingCode = code
    }

    fun getTrackingCode(): String = trackingCode
}
