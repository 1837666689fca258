/*
 * Holds the provider-link state as a sealed EclState, either Idle or Success with a provider id,
 * alongside three read-only LiveData streams for the splash to observe.
 */
package com.veltavo.tve.ecl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The state of linking this device to a TV provider account. */
sealed class EclState {
    object Idle : EclState()
    data class Success(val providerId: String) : EclState()
}

/**
 * Links the device to a TV provider (a legacy app's session being carried over counts as
 * migrating). The splash observes its results; nothing in this app links a provider, so none
 * arrives.
 */
class EclViewModel : ViewModel() {
    val eclResult: LiveData<EclState> = MutableLiveData()
    val migrationState: LiveData<Boolean> = MutableLiveData()
    val tvProviderLink: LiveData<String?> = MutableLiveData()

    /**
     * Starts Idle; only this class can assign it, and reset returns it to Idle.
     */
    var eclState: EclState = EclState.Idle
        private set

    /**
     * Null unless the state is Success, e.g. Success("p1") gives "p1".
     */
    fun pendingProviderId(): String? = (eclState as? EclState.Success)?.providerId

    fun reset() {
        eclState = EclState.Idle
    }
}
