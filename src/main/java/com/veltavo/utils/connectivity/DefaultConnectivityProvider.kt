/*
 * Answers connectivity questions from the NetworkCapabilities of the active network. When that
 * network is a VPN, it looks through it to every non-VPN network instead. registerCallback stores
 * the callback, adds this object as a lifecycle observer and registers the callback for the
 * default network. onDestroy later unregisters that same stored callback. When the wrapper has no
 * ConnectivityManager, every query returns false and nothing is registered.
 */
package com.veltavo.utils.connectivity

import android.annotation.TargetApi
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.utils.log.Logger

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal class DefaultConnectivityProvider(
    private val connectivityManagerWrapper: ConnectivityManagerWrapper
) : ConnectivityProvider, LifecycleObserver {
    /**
     * Set only by registerCallback. If ON_DESTROY reaches onDestroy before a registration, reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    override fun isMobileDataConnected(): Boolean {
        // Counts as mobile only when no checked network carries Wi-Fi. For example, a VPN running
        // over both Wi-Fi and cellular yields false.
        val isConnected = hasCellularTransport() && !hasWifiTransport()
        Logger.instance.log("Mobile data is connected: $isConnected")
        return isConnected
    }

    @MainThread
    override fun registerCallback(
        lifecycle: Lifecycle,
        networkCallback: ConnectivityManager.NetworkCallback
    ) {
        // Stored so that onDestroy can unregister exactly this callback.
        this.networkCallback = networkCallback

        lifecycle.addObserver(this)

        connectivityManagerWrapper.connectivityManager?.registerDefaultNetworkCallback(networkCallback)
    }

    override fun isWifiConnected(): Boolean {
        val isConnected = hasWifiTransport()
        Logger.instance.log("WiFi is connected: $isConnected")
        return isConnected
    }

    private fun getNonVpnCapabilities(
        connectivityManager: ConnectivityManager
    ): List<NetworkCapabilities> {
        // The filter keeps only networks whose capabilities are non-null and not VPN, because null
        // == false is false. Capabilities are then fetched a second time, and mapNotNull drops any
        // network whose capabilities vanished between the two lookups.
        return connectivityManager.allNetworks
            .filter { network ->
                connectivityManager.getNetworkCapabilities(network)?.isVpn() == false
            }
            .mapNotNull { network ->
                connectivityManager.getNetworkCapabilities(network)
            }
    }

    private fun getActiveNetworkCapabilities(): List<NetworkCapabilities> {
        val result = mutableListOf<NetworkCapabilities>()

        // If the active network is a VPN, capabilities of all non-VPN
        // networks need to be checked. If not simply checking the active network
        // is enough.
        connectivityManagerWrapper.connectivityManager?.let { connectivityManager ->
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    ?: return emptyList()

            // A VPN reports its own capabilities rather than the real transport, so the underlying
            // non-VPN networks are collected in its place.
            if (capabilities.isVpn()) {
                result.addAll(getNonVpnCapabilities(connectivityManager))
            } else {
                result.add(capabilities)
            }
        }

        return result
    }

    private fun hasCellularTransport(): Boolean =
        getActiveNetworkCapabilities().any { it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) }

    private fun NetworkCapabilities.isVpn() =
        hasTransport(NetworkCapabilities.TRANSPORT_VPN)

    private fun hasWifiTransport(): Boolean =
        getActiveNetworkCapabilities().any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }

    @MainThread
    override fun isConnected(): Boolean {
        // Logs a verdict for every checked network. The result is true if at least one network has
        // both INTERNET and VALIDATED; an empty list gives false.
        val isAnyNetworkConnected = getActiveNetworkCapabilities().filter {
            if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && it.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
            ) {
                Logger.instance.log("Network CONNECTED $it")
                true
            } else {
                Logger.instance.log("Network NOT CONNECTED $it")
                false
            }
        }.isNotEmpty()

        Logger.instance.log("Network isAnyNetworkConnected $isAnyNetworkConnected")

        return isAnyNetworkConnected
    }

    /**
     * Called by the lifecycle registered in registerCallback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        connectivityManagerWrapper.connectivityManager?.unregisterNetworkCallback(
            this.networkCallback
        )
    }
}
