package com.veltavo.tve.presentation.viewmodel.model

/** Where an item dialog's action stands. */
sealed class ViewState {
    /** The item was removed from Continue Watching. */
    object Removed : ViewState()
}
