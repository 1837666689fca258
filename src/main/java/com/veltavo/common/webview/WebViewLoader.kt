package com.veltavo.common.webview

import android.webkit.WebView

/** Shows HTML in a web view. */
object WebViewLoader {
    fun load(webView: WebView, html: String) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
