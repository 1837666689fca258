/*
 * Decides from the app setting and from device support whether the player may use
 * picture-in-picture, and records the current mode.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import android.os.Build
import androidx.lifecycle.ViewModel

/**
 * Whether the modal player may go on in a picture-in-picture window: when the app's setting
 * ([pipSetting]) allows it and the device supports it ([pipSupported]).
 */
class PlaybackViewModel(
    private val pipSetting: () -> Boolean,
    private val pipSupported: Boolean
) : ViewModel() {
    private var inPip = false

    /**
     * The setting is read on each call, so a change takes effect at once. Device support is fixed
     * at construction.
     */
    fun isPipEnabled(): Boolean = pipSupported && pipSetting()

    /** The window enters picture-in-picture by itself when the user leaves (Android 12 and up). */
    fun isAutoEnterPipEnabled(): Boolean = isPipEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun onPipModeChanged(isInPictureInPictureMode: Boolean) {
        inPip = isInPictureInPictureMode
    }
}
