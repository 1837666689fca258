/*
 * Lets screens watch a LiveData of Command values, each wrapping the integer editor action the
 * user took.
 */
package com.veltavo.luna.presentation.navigation

import androidx.lifecycle.LiveData

/** A destination of the main screen that hands its screens the user's navigation commands. */
interface NavigationController {
    /** A command: the editor action ([EditorInfo] IME action) the user took. */
    class Command(private val imeAction: Int) {
        fun imeAction(): Int = imeAction
    }

    fun commands(): LiveData<Command>
}
