package com.veltavo.luna.mobile.presentation.viewmodel

import android.view.KeyEvent
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** State shared by the main screen's pages: the key presses its activity receives. */
class LunaMobileViewModel : ViewModel() {
    class KeyPress(private val keyCode: Int) {
        fun keyCode(): Int = keyCode
    }

    private val keys = MutableSharedFlow<Pair<KeyPress, KeyEvent?>>(extraBufferCapacity = 8)

    fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        keys.tryEmit(KeyPress(keyCode) to event)
    }

    fun keyEvents(): Flow<Pair<KeyPress, KeyEvent?>> = keys
}
