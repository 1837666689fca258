/*
 * Builds the About rows in two steps. load() fetches the CMS links and publish() appends the local
 * rows, so links always ends with App Info, the device id and, once setVersion has been called,
 * the version. Taps leave through linkClicked and appInfoClicked and failures through error. Each
 * user action is also sent to the event tracker.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.presentation.models.ErrorState
import com.veltavo.tve.data.repositories.LinkMenuRepository
import com.veltavo.tve.domain.model.DeviceIdItem
import com.veltavo.tve.domain.model.LinkData
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkType
import com.veltavo.tve.domain.model.LocalizedLinkItemModel
import com.veltavo.tve.domain.model.VersionItem
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ScreenName
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The About screen: the links of the CMS page [PAGE_ALIAS] (legal texts, help), then App Info,
 * the device id and the version.
 */
class AboutViewModel(
    private val linkMenuRepository: LinkMenuRepository,
    private val eventTracker: EventTracker,
    private val deviceIdText: String
) : ViewModel() {
    private val linkItems = MutableLiveData<List<LinkItem>>()
    private val clickedLinks = LiveEvent<LinkData?>()
    private val appInfoClicks = LiveEvent<Unit>()
    private val errors = LiveEvent<ErrorState>()
    /**
     * Empty until the first successful load, so an earlier publish shows only the local rows.
     */
    private var pageLinks: List<LinkItem> = emptyList()
    private var version: String? = null
    private var loading: Disposable? = null

    val links: LiveData<List<LinkItem>> = linkItems
    val linkClicked: LiveData<LinkData?> = clickedLinks
    val appInfoClicked: LiveData<Unit> = appInfoClicks
    val error: LiveData<ErrorState> = errors

    init {
        load()
    }

    private fun load() {
        // Disposing the previous subscription keeps a retry from running alongside an earlier
        // load.
        loading?.dispose()
        loading = linkMenuRepository.loadLinks(PAGE_ALIAS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                pageLinks = it
                publish()
            }, { errors.value = ErrorState.PageError(it) })
    }

    /**
     * Publishes at once. If the links are still loading, a later success publishes again with
     * them.
     */
    fun setVersion(versionText: String) {
        version = versionText
        publish()
    }

    private fun publish() {
        // listOfNotNull drops the version row while version is null. Before setVersion, for
        // example, the list is the page links, then App Info, then the device id.
        linkItems.value = pageLinks + listOfNotNull(
            LocalizedLinkItemModel(LinkType.APP_INFO),
            DeviceIdItem(deviceIdText),
            version?.let { VersionItem(it) }
        )
    }

    fun onResume() {
        // Load and paint times are reported as 0.
        eventTracker.trackBrowseEvent(BrowseScreenEvent(ScreenName.ABOUT.value, 0L, 0L))
    }

    fun onMenuItemSelected(item: LinkItem, position: Int) {
        // Every selected row is tracked, even one that triggers nothing in the when below.
        trackClick(item.title, position)
        when (item) {
            is LinkData -> clickedLinks.value = item
            is LocalizedLinkItemModel -> appInfoClicks.value = Unit
            else -> Unit
        }
    }

    fun trackClick(action: String, position: Int? = null) {
        eventTracker.trackClick(ClickEvent(elementName = action, screenName = ScreenName.ABOUT.value, position = position?.toString()))
    }

    fun clearError() {
        // Only cancels a running load.
        loading?.dispose()
    }

    fun retry(action: String, buttonText: String) {
        // Tracks the retry tap before reloading.
        eventTracker.trackClick(ClickEvent(action = action, elementName = buttonText, screenName = ScreenName.ABOUT.value))
        load()
    }

    fun showErrorDialog(title: String, message: String, ctas: List<ErrorPayload.ErrorCTA>) =
        eventTracker.trackErrorDialog(ScreenName.ABOUT.value, title, message, ctas)

    override fun onCleared() {
        // Ends a load still running when the view model goes away.
        loading?.dispose()
    }

    companion object {
        const val PAGE_ALIAS = "about"
    }
}
