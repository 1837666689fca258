/*
 * Keeps the URL the web screen is showing, so a load error for that page can be told apart from
 * errors for any other address. Only an error on that URL raises errorState. The class also
 * filters out non-network URLs and records whether the error dialog has been shown. The dialog is
 * tracked under the screen that the event tracker reports as current.
 */
package com.veltavo.tve.presentation.viewmodel

import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent

/**
 * The in-app web page: the URL shown, whether loading it failed (the page's own address, not one
 * of its parts) and the error dialog that tells so.
 */
class WebViewModel(private val eventTracker: EventTracker) : ViewModel() {
    private var currentUrl: String? = null
    private var errorDialogShown = false
    /**
     * Starts false, and this class only ever sets it to true.
     */
    private val error = MutableLiveData(false)

    fun setCurrentUrl(url: String?) {
        currentUrl = url
    }

    fun errorState(): LiveData<Boolean> = error

    /** A URL that is no web address (http, https) is not loaded in the web view. */
    fun shouldSkipLoading(url: String?): Boolean = url != null && !URLUtil.isNetworkUrl(url)

    /** A load error of [url]: an error of the page itself shows the error dialog. */
    fun onPageLoadError(url: String?) {
        // A null URL, or any address other than the current page, is ignored.
        if (url != null && url == currentUrl) error.value = true
    }

    fun isErrorDialogShown(): Boolean = errorDialogShown

    fun trackPageLoaded(pageName: String, screenPaintTime: Long) {
        eventTracker.trackBrowseEvent(BrowseScreenEvent(pageName, 0L, screenPaintTime))
    }

    fun trackErrorShown(title: String, message: String, ctas: List<ErrorPayload.ErrorCTA>) {
        // Set before tracking, so isErrorDialogShown reports true from here on.
        errorDialogShown = true
        eventTracker.trackErrorDialog(eventTracker.getCurrentScreen().screenName, title, message, ctas)
    }
}
