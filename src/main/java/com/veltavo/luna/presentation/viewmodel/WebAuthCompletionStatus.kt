/*
 * Lists the ways a web sign-in can end. Because the class is Serializable, any of these values can
 * be placed in an Intent or Bundle extra.
 */
package com.veltavo.luna.presentation.viewmodel

import java.io.Serializable

/** How the web sign-in ended; handed back in the result extra COMPLETION_STATUS. */
sealed class WebAuthCompletionStatus : Serializable {
    /** The user signed in: the session now holds their token. */
    object Success : WebAuthCompletionStatus()

    /**
     * The user left without signing in; LunaWebAuthViewModel sets this when the page reports a
     * cancel.
     */
    object Cancelled : WebAuthCompletionStatus()

    /** The page failed and the user asked to try again from the start. */
    object ErrorRefreshed : WebAuthCompletionStatus()

    /**
     * Carries the error type that the page reported.
     */
    class Error(val errorType: String) : WebAuthCompletionStatus()

    /** The user picked a link on the page (e.g. help) instead of signing in. */
    class LinkSelected(val linkId: String) : WebAuthCompletionStatus()
}
