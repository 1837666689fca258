/*
 * A shared flow that carries key presses from the activities to the pages that collect them.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import android.view.KeyEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** The key presses the Luna activities receive, for the pages they show (one stream per app). */
class LunaKeyEvents {
    /**
     * With no replay, presses emitted while nobody collects are lost. tryEmit returns false and
     * drops a press when slow collectors leave the 8 extra slots full.
     */
    private val keys = MutableSharedFlow<Pair<LunaMobileViewModel.KeyPress, KeyEvent?>>(extraBufferCapacity = 8)

    fun emit(keyCode: Int, event: KeyEvent?) {
        keys.tryEmit(LunaMobileViewModel.KeyPress(keyCode) to event)
    }

    fun events(): Flow<Pair<LunaMobileViewModel.KeyPress, KeyEvent?>> = keys
}
