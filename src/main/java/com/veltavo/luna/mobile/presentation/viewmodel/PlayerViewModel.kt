/*
 * Sends the modal player's key presses into the same LunaKeyEvents stream that the main screen's
 * pages collect.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import android.view.KeyEvent
import androidx.lifecycle.ViewModel

/** The modal player's screen: hands its key presses to the page's player. */
class PlayerViewModel(private val keyEvents: LunaKeyEvents) : ViewModel() {
    fun onKeyDown(keyCode: Int, event: KeyEvent?) = keyEvents.emit(keyCode, event)
}
