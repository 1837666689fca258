/*
 * Closed set of connection kinds, each a singleton carrying a lowercase name string, marked for
 * kotlinx serialization.
 */
package com.veltavo.tve.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class ConnectionType(val name: String) {
    object Wifi: ConnectionType("wifi")
    object Bluetooth: ConnectionType("bluetooth")
    object Cellular: ConnectionType("cellular")
    object Ethernet: ConnectionType("ethernet")
    object Unknown: ConnectionType("unknown")
    object None: ConnectionType("none")
}
