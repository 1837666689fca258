/*
 * Closed set of device kinds, each carrying a fixed lowercase string name.
 */
package com.veltavo.tve.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class DeviceType(val name: String) {
    object SetTopBox: DeviceType("settop")
    object Tablet: DeviceType("tablet")
    object Mobile: DeviceType("mobile")
}
