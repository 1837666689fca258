package com.veltavo.tve.ecl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The state of linking this device to a TV provider account. */
sealed class EclState {
    object Idle : EclState()
    data class Success(val providerId: String) : EclState()
    data class Failed(val error: Throwable) : EclState()
}

/**
 * Links the device to a TV provider (a legacy app's session being carried over counts as
 * migrating). The splash observes its results.
 */
class EclViewModel : ViewModel() {
    private val result = MutableLiveData<EclState>()
    private val migrating = MutableLiveData<Boolean>()
    private val providerLink = MutableLiveData<String?>()

    val eclResult: LiveData<EclState> = result
    val migrationState: LiveData<Boolean> = migrating
    val tvProviderLink: LiveData<String?> = providerLink

    var eclState: EclState = EclState.Idle
        private set

    /** A provider link arrived for this device. */
    fun onProviderLinked(state: EclState, providerId: String?) {
        eclState = state
        result.value = state
        providerLink.value = providerId
    }

    fun pendingProviderId(): String? = (eclState as? EclState.Success)?.providerId

    fun reset() {
        eclState = EclState.Idle
    }
}
