/*
 * Keeps the latest picture-in-picture flag it is told about, in a private field.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import androidx.lifecycle.ViewModel

/** Whether the player's screen is shown as a picture-in-picture window. */
class PipViewModel : ViewModel() {
    private var inPip = false

    fun onPipModeChanged(isInPictureInPictureMode: Boolean) {
        inPip = isInPictureInPictureMode
    }
}
