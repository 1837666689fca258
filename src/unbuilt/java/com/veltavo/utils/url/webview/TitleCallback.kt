/*
 * Passes each title it is invoked with to the activity's updateTitle.
 */
package com.veltavo.utils.url.webview

internal class TitleCallback(private val activity: WebViewActivity) :
    Function1<String, Unit> {
    override fun invoke(title: String) {
        activity.updateTitle(title)
    }
}
