/*
 * Registers and unregisters the KnownNetworks callback for networks that use any of Bluetooth,
 * cellular, Wi-Fi or Ethernet, so KnownNetworks hears each time such a network becomes available
 * or is lost.
 */
package com.veltavo.tve.data.model.events

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkTracker(
    private val connectivityManager: ConnectivityManager,
    private val networkCallback: KnownNetworks
) {

    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .build()

    fun registerNetworkChangedCallback() {
        connectivityManager.registerNetworkCallback(
            networkRequest,
            networkCallback
        )
    }

    /**
     * Needs an earlier register call with the same callback, because ConnectivityManager throws
     * when asked to unregister a callback that is not registered.
     */
    fun unregisterNetworkChangedCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
