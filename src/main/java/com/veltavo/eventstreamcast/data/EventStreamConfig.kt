/*
 * Holds the advertising, device, OS and product values, plus an optional ad-tracking limit flag.
 */
package com.veltavo.eventstreamcast.data

internal data class EventStreamConfig(
    val advertisingId: String,
    val deviceId: String,
    val deviceType: String,
    val osName: String,
    val productName: String,
    val limitAdTracking: Boolean?
) {
}
