/*
 * The four ways a dialog can end; BaseDialogActivity maps each one to an activity result code.
 */
package com.veltavo.luna.presentation.dialog

/** What a Luna dialog tells its host: which button closed it, or that it was cancelled. */
interface DialogCallbacks {
    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
    fun onNeutralButtonClicked()
    fun onCanceled()
}
