package com.veltavo.tve.presentation.viewmodel

import com.google.android.gms.cast.framework.CastState

/** The cast button's states. */
class CastButtonViewModel {
    enum class CastButtonState { CONNECTED, CONNECTING, UNAVAILABLE, AVAILABLE }
}

/** The cast button's state for a Cast framework state. */
fun toCastButtonState(castState: Int): CastButtonViewModel.CastButtonState = when (castState) {
    CastState.CONNECTED -> CastButtonViewModel.CastButtonState.CONNECTED
    CastState.CONNECTING -> CastButtonViewModel.CastButtonState.CONNECTING
    CastState.NOT_CONNECTED -> CastButtonViewModel.CastButtonState.AVAILABLE
    else -> CastButtonViewModel.CastButtonState.UNAVAILABLE
}
