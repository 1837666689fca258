/*
 * Tracks the networks that are currently available as the callback that NetworkTracker registers,
 * publishing availability through LiveData and passing the connection type to the injected
 * DiscoveryEventTracker. Each arrival is recorded and reported with its own type, and a loss
 * reports NONE only once no network is left.
 */
package com.veltavo.tve.data.model.events

import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.android.events.payloads.ClientAttributes
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class KnownNetworks constructor(private val connectivityManager: ConnectivityManager) :
    ConnectivityManager.NetworkCallback(), KoinComponent {

    /**
     * Can hold several networks at once, such as Wi-Fi and cellular, so losing one need not mean
     * going offline.
     */
    private val knownAvailableNetworks = mutableListOf<Network>()

    private val discoveryEvents: DiscoveryEventTracker by inject()

    private val _networkCheckLiveData = MutableLiveData<Boolean>()
    val networkCheckLiveData: LiveData<Boolean> get() = _networkCheckLiveData

    override fun onAvailable(network: Network) {
        knownAvailableNetworks.add(network)
        _networkCheckLiveData.postValue(true)
        val type = network.getNetworkTypeForEvents(connectivityManager)
        Timber.tag("Events").d("network found (${network.toString()}) - Set to $type")
        // The most recently available network sets the type, even while an earlier one is still
        // up.
        discoveryEvents.updateConnectionType(type)
    }

    override fun onLost(network: Network) {
        knownAvailableNetworks.remove(network)
        Timber.tag("Events").d("network lost (${network.toString()})")
        // Posts false only once no other network is still available.
        _networkCheckLiveData.postValue(knownAvailableNetworks.isNotEmpty())
        if (knownAvailableNetworks.isEmpty()) {
            discoveryEvents.updateConnectionType(ClientAttributes.ConnectionType.NONE)
        }
    }
}
