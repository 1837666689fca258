/*
 * Forwards the main screen's key presses into the shared LunaKeyEvents and hands its flow back to
 * the pages that collect it.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import android.view.KeyEvent
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow

/** State shared by the main screen's pages: the key presses its activity receives. */
class LunaMobileViewModel(private val keyEvents: LunaKeyEvents) : ViewModel() {
    /**
     * Wraps the key code so that the flow's pairs carry it as a named value.
     */
    class KeyPress(private val keyCode: Int) {
        fun keyCode(): Int = keyCode
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?) = keyEvents.emit(keyCode, event)

    fun keyEvents(): Flow<Pair<KeyPress, KeyEvent?>> = keyEvents.events()
}
