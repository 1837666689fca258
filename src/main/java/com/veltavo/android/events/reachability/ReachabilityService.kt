/*
 * Reports whether the device has a usable Wi-Fi or cellular connection and publishes changes as a
 * state flow. Construction gets the system ConnectivityManager, seeds the flow with the current
 * connection, and registers a network callback whose events overwrite the flow's value. Queries
 * branch on API level: from M they classify the active network's capabilities, and below M they
 * use the legacy active network type. Null throughout means no qualifying connection.
 */
package com.veltavo.android.events.reachability

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.veltavo.android.events.interfaces.IReachabilityService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ReachabilityService(context: Context) : IReachabilityService {

    /**
     * Only these two kinds are reported; from M any other transport maps to null, while below M
     * every non-Wi-Fi type counts as CELLULAR.
     */
    enum class NetworkConnection {
        WIFI,
        CELLULAR
    }

    private var connectivityManager: ConnectivityManager
    /**
     * Holds the latest classification, null when nothing qualifies; as a StateFlow it does not
     * re-emit a value equal to the current one.
     */
    private val connectionPublisher: MutableStateFlow<NetworkConnection?>
    private val networkCallback: NetworkCallback

    private fun getNetworkConnection(network: Network): NetworkConnection? {
        val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
        return getNetworkConnection(networkCapabilities)
    }

    private fun getNetworkConnection(capabilities: NetworkCapabilities?): NetworkConnection? {
        if (capabilities == null) {
            return null
        }

        // Below M only INTERNET is required; from M both INTERNET and VALIDATED are required. For
        // example, on M+ a Wi-Fi network with INTERNET that is not yet validated yields null.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)))
        ) {
            // Wi-Fi is checked first, so a network carrying both Wi-Fi and cellular transports
            // reports WIFI.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkConnection.WIFI
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkConnection.CELLULAR
            }
        }
        return null
    }

    private fun postAndroidMInternetCheck(connectivityManager: ConnectivityManager): Boolean {
        val networkConnection: NetworkConnection? = postAndroidMNetworkConnection(connectivityManager)
        if (networkConnection != null) {
            return true
        }
        return false
    }

    private fun postAndroidMNetworkConnection(connectivityManager: ConnectivityManager): NetworkConnection? {
        val networkCapabilities: NetworkCapabilities? = connectivityManager
            .getNetworkCapabilities(connectivityManager.activeNetwork)
        return getNetworkConnection(networkCapabilities)
    }

    private fun preAndroidMInternetCheck(connectivityManager: ConnectivityManager): Boolean {
        val networkConnection: NetworkConnection? = preAndroidMNetworkConnection(connectivityManager)
        if (networkConnection != null) {
            return true
        }
        return false
    }

    private fun preAndroidMNetworkConnection(connectivityManager: ConnectivityManager): NetworkConnection? {
        val type: Int?
        type = connectivityManager.activeNetworkInfo?.type
        // Any active network counts here, and every type other than TYPE_WIFI, such as
        // TYPE_ETHERNET, is reported as CELLULAR.
        return if (type != null) {
            if (type == ConnectivityManager.TYPE_WIFI) {
                NetworkConnection.WIFI
            } else {
                NetworkConnection.CELLULAR
            }
        } else {
            null
        }
    }

    internal open fun getConnectivityManager(): ConnectivityManager {
        return connectivityManager
    }

    override fun getCurrentNetworkConnection(): NetworkConnection? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            postAndroidMNetworkConnection(connectivityManager)
        } else {
            preAndroidMNetworkConnection(connectivityManager)
        }
    }

    internal open fun getNetworkCallback(): NetworkCallback {
        return networkCallback
    }

    /**
     * True exactly when getCurrentNetworkConnection would return non-null, since both run the same
     * per-version lookup.
     */
    override fun isConnected(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            postAndroidMInternetCheck(connectivityManager)
        } else {
            preAndroidMInternetCheck(connectivityManager)
        }
    }

    override fun observeNetworkConnection(): Flow<ReachabilityService.NetworkConnection?> {
        return connectionPublisher
    }

    /**
     * Swapping the manager redirects later queries only; the callback stays registered on the
     * manager obtained at construction.
     */
    internal open fun setConnectivityManager(connectivityManager: ConnectivityManager) {
        this.connectivityManager = connectivityManager
    }

    init {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The manager must be assigned first because this initial lookup reads it.
        connectionPublisher = MutableStateFlow(getCurrentNetworkConnection())
        networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                // From M only onCapabilitiesChanged publishes, so the value follows each
                // capability update, including validation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    connectionPublisher.value = getNetworkConnection(network)
                }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                val connection: NetworkConnection? = getNetworkConnection(networkCapabilities)
                connectionPublisher.value = connection
            }

            // Losing the tracked network publishes whatever connection is still up, or null.
            override fun onLost(network: Network) {
                connectionPublisher.value = getCurrentNetworkConnection()
            }
        }
        // From N the callback follows only the system default network; below N it fires for every
        // network with INTERNET capability, so the latest event from any of them sets the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val requestBuilder = NetworkRequest.Builder().addCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            )
            val networkRequest = requestBuilder.build()
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        }
    }
}
