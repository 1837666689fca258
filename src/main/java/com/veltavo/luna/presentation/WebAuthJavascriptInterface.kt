/*
 * Exposes four methods to the sign-in page's JavaScript, each passing its call straight to the
 * callbacks.
 */
package com.veltavo.luna.presentation

import android.webkit.JavascriptInterface

/** The sign-in page's bridge to the app (window.Android); calls arrive on the WebView's thread. */
class WebAuthJavascriptInterface(private val callbacks: WebAuthCallbacks) {
    /**
     * Only methods with this annotation can be called from the page's script. They run off the
     * main thread, so callbacks that touch views must post to it.
     */
    @JavascriptInterface
    fun onTokenSubmitted(token: String) = callbacks.onTokenSubmitted(token)

    @JavascriptInterface
    fun onAuthError(errorType: String) = callbacks.onAuthError(errorType)

    @JavascriptInterface
    fun onLinkSelected(linkId: String) = callbacks.onLinkSelected(linkId)

    @JavascriptInterface
    fun onCancel() = callbacks.onCancel()
}
