/*
 * Receives the sign-in page's token, error, link choice or cancel, as WebAuthJavascriptInterface
 * forwards them.
 */
package com.veltavo.luna.presentation

/** What the sign-in web page tells the app. */
interface WebAuthCallbacks {
    fun onTokenSubmitted(token: String)
    fun onAuthError(errorType: String)
    fun onLinkSelected(linkId: String)
    fun onCancel()
}
