/*
 * Interfaces that link the error view, the player view and the error handling, so each side sees
 * only the calls it makes.
 */
package com.veltavo.errors

/** Where the player shows an error: its message, whether it offers a button, and the error's code. */
interface ErrorView {
    fun showError(errorMessageResId: Int, showButton: Boolean, errorCode: String, isAudioOnly: Boolean)
}

/** The player view as its error handling drives it. */
interface PlayerView {
    fun hideError()

    fun retry()

    /** [retryPending]: playback waits for a retry since a blocked network (mobile data) was left. */
    fun updateOnlineState(retryPending: Boolean = false, isOnline: Boolean = true)
}

/** What the error view asks of the error handling. */
interface PlayerErrorCallbacks {
    fun onResumeRequested()

    /**
     * BaseErrorView's action button calls this by default.
     */
    fun onRetryClicked()

    fun onConnectivityChanged()
}
