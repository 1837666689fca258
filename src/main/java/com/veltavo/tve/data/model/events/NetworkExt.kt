/*
 * Maps a network's transports to the connection type reported in events, looking up its
 * capabilities through the given ConnectivityManager.
 */
package com.veltavo.tve.data.model.events

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.veltavo.android.events.payloads.ClientAttributes

fun Network.getNetworkTypeForEvents(connectivityManager: ConnectivityManager): ClientAttributes.ConnectionType {
    val networkCapabilities = connectivityManager.getNetworkCapabilities(this)
    return if (networkCapabilities != null) {
        // Checks run in order, so a network with both Ethernet and Wi-Fi transports reports
        // ETHERNET; transports not listed give UNKNOWN.
        when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ClientAttributes.ConnectionType.ETHERNET
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ClientAttributes.ConnectionType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ClientAttributes.ConnectionType.CELLULAR
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> ClientAttributes.ConnectionType.BLUETOOTH
            else -> ClientAttributes.ConnectionType.UNKNOWN
        }
    } else {
        // getNetworkCapabilities returns null for a network it does not know, and that case
        // reports UNKNOWN.
        ClientAttributes.ConnectionType.UNKNOWN
    }
}
