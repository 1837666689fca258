/*
 * Follows the Cast framework's state for the toolbar's cast button and reports clicks on it.
 * Without a cast context, the state LiveData stays empty and no listener is added. With a context,
 * the state is seeded from its current value and then kept current by a listener that is removed
 * in onCleared. toCastButtonState is the single mapping used both for the seed and for every later
 * change.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction

/**
 * The toolbar's cast button: whether this device can cast (Play services with the Cast options),
 * and the Cast state the button shows.
 */
class CastButtonViewModel(
    private val castContextProvider: CastContextProvider,
    private val eventTracker: EventTracker
) : ViewModel() {
    enum class CastButtonState { CONNECTED, CONNECTING, UNAVAILABLE, AVAILABLE }

    private val state = MutableLiveData<CastButtonState>()
    /**
     * Kept in a field so the very same instance can be removed in onCleared.
     */
    private val listener = CastStateListener { state.value = toCastButtonState(it) }

    init {
        castContextProvider.getCastContext()?.let { context ->
            state.value = toCastButtonState(context.castState)
            context.addCastStateListener(listener)
        }
    }

    /**
     * True only when the provider can supply a cast context.
     */
    fun isCastEnabled(): Boolean? = castContextProvider.getCastContext() != null

    fun getCastButtonState(): LiveData<CastButtonState> = state

    fun onCastButtonClicked() {
        eventTracker.trackClick(ClickEvent(action = ClickAction.CAST.value))
    }

    override fun onCleared() {
        // Without this removal the cast context would keep calling the listener and would hold a
        // reference to this view model after it is cleared.
        castContextProvider.getCastContext()?.removeCastStateListener(listener)
    }
}

/** The cast button's state for a Cast framework state. */
fun toCastButtonState(castState: Int): CastButtonViewModel.CastButtonState = when (castState) {
    CastState.CONNECTED -> CastButtonViewModel.CastButtonState.CONNECTED
    CastState.CONNECTING -> CastButtonViewModel.CastButtonState.CONNECTING
    // NOT_CONNECTED means devices can be cast to but none is connected, so the button shows as
    // available. NO_DEVICES_AVAILABLE and any unknown value fall through to UNAVAILABLE.
    CastState.NOT_CONNECTED -> CastButtonViewModel.CastButtonState.AVAILABLE
    else -> CastButtonViewModel.CastButtonState.UNAVAILABLE
}
