/*
 * Answers connectivity questions from the active NetworkInfo, and only when that network reports
 * itself connected. The network type is compared against the mobile and Wi-Fi constants.
 * registerCallback stores the callback, observes the lifecycle and registers the callback for any
 * network with a Bluetooth, cellular, Wi-Fi or Ethernet transport. ON_DESTROY unregisters the same
 * callback, which must have been stored first.
 */
package com.veltavo.utils.connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

@Suppress("DEPRECATION")
internal class LegacyConnectivityProvider(
    private val connectivityManagerWrapper: ConnectivityManagerWrapper
) : ConnectivityProvider, LifecycleObserver {
    /**
     * Built lazily on the first registration.
     */
    private val networkRequest: NetworkRequest by lazy {
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build()
    }
    /**
     * lateinit, so it must be assigned by registerCallback before onDestroy runs.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    override fun isMobileDataConnected(): Boolean {
        // A missing ConnectivityManager, no active network or a disconnected one all give null,
        // and null never equals TYPE_MOBILE, so the result is false.
        val isConnected =
            getConnectedNetworkInfo()?.type == ConnectivityManager.TYPE_MOBILE
        return isConnected
    }

    @MainThread
    override fun registerCallback(
        lifecycle: Lifecycle,
        networkCallback: ConnectivityManager.NetworkCallback
    ) {
        this.networkCallback = networkCallback
        addLifecycleObserver(lifecycle)
        registerNetworkCallback()
    }

    private fun addLifecycleObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun isWifiConnected(): Boolean {
        val isConnected =
            getConnectedNetworkInfo()?.type == ConnectivityManager.TYPE_WIFI
        return isConnected
    }

    private fun getConnectedNetworkInfo(): NetworkInfo? =
        connectivityManagerWrapper.connectivityManager?.let { connectivityManager ->
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // An active but not yet connected network is treated as absent.
            activeNetworkInfo?.takeIf { it.isConnected }
        }

    private fun registerNetworkCallback() {
        connectivityManagerWrapper.connectivityManager?.registerNetworkCallback(
            networkRequest,
            this.networkCallback
        )
    }

    private fun unregisterNetworkCallback() {
        connectivityManagerWrapper.connectivityManager?.unregisterNetworkCallback(
            this.networkCallback
        )
    }

    @MainThread
    override fun isConnected(): Boolean {
        // Unlike the capability-based check, this does not require the network to be validated.
        return getConnectedNetworkInfo() != null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unregisterNetworkCallback()
    }
}
