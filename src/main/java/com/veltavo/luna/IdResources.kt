package com.veltavo.luna

/** The views of the Luna screens, by the names the SDK reads them under. */
object IdResources {
    val toolbar = R.id.toolbar
    val ID_WEB_VIEW = R.id.webAuthWebView
    val ID_PROGRESS_SPINNER = R.id.webAuthProgress
}
