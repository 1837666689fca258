package com.veltavo.luna.presentation.interfaces

/** The player features a page's video container may use. */
interface PlayerInterface {
    /** Whether the player follows the device's rotation. */
    fun isEnabled(): Boolean
}
