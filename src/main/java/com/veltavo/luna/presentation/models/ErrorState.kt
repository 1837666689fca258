/*
 * Two states: the NoError singleton, or PageError carrying the failure that caused it.
 */
package com.veltavo.luna.presentation.models

/** Whether a page shows an error instead of its content. */
sealed class ErrorState {
    object NoError : ErrorState()

    /** The page could not be loaded. */
    class PageError(val cause: Throwable) : ErrorState()
}
