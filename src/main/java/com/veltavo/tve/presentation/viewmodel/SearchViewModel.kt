/*
 * Holds the Search tab's query and stamps it onto every page component, so each component shows
 * results for the current text. shouldLoadPage keeps the same query from loading twice: it records
 * the query it approves as requested, and a failed load clears that record so the query can be
 * retried. Page load states from the loader drive the "no results" flag and whether the results
 * area is visible. One-shot LiveEvents carry the navigation, toolbar and scroll-to-top signals, so
 * they are not replayed to a view that observes again.
 */
package com.veltavo.tve.presentation.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.PageLoadState
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ScreenName

/**
 * The Search tab: the query typed, the search page's components ([templates]) with the query
 * they show the results of, and what the results' state shows (results, "no results", spinner).
 */
class SearchViewModel(private val eventTracker: EventTracker) : ViewModel() {
    /**
     * Always stored trimmed, and empty until the user types.
     */
    private var query = ""
    /**
     * The last query approved for loading. Null means none, so any non-empty query will load.
     */
    private var requestedQuery: String? = null
    private var pageState: PageLoadState = PageLoadState.Idle

    private val templateData = MutableLiveData<List<Page.Component>>()
    private val searchTextData = MutableLiveData<String>()
    private val errorVisibilityData = MutableLiveData<Boolean>()
    private val navigationData = LiveEvent<Unit>()
    private val toolbarData = LiveEvent<Unit>()
    private val scrollToTopData = LiveEvent<Unit>()

    /** The search page's components, each with the query whose results it is to show. */
    val templates: LiveData<List<Page.Component>> = templateData

    /** The query, for the "no results" text. */
    val searchText: LiveData<String> = searchTextData

    /** True while the "no results" text is not to be shown. */
    val errorVisibility: LiveData<Boolean> = errorVisibilityData

    /** The tab is (re)shown: its results page is to be there. */
    val navigationEvents: LiveData<Unit> = navigationData

    val toolbarChanges: LiveData<Unit> = toolbarData

    val scrollToTopEvent: LiveData<Unit> = scrollToTopData

    /** A new screen: the query and the results' state start over, and the results page is shown. */
    fun resetState() {
        // Clearing the request lets the same query load again on the new screen. The query text
        // itself is kept and republished.
        requestedQuery = null
        pageState = PageLoadState.Idle
        searchTextData.value = query
        toolbarData.value = Unit
        navigationData.value = Unit
    }

    fun searchQuery(): String = query

    /** A new query typed: the page's components are to show its results. */
    fun updateSearchQuery(newQuery: String) {
        val trimmed = newQuery.trim()
        // Changes that only differ in surrounding whitespace end here, e.g. "cats " after "cats",
        // and nothing is republished.
        if (trimmed == query) return
        query = trimmed
        searchTextData.value = trimmed
        // Components are rewritten only once the loader has supplied some. Until then the query
        // waits in its field, and setTemplates applies it when they arrive.
        templateData.value?.let { templateData.value = it.map { component -> component.copy(query = trimmed) } }
    }

    fun currentTemplates(): List<Page.Component>? = templateData.value

    /** The components the page shows, as the page loader reports them: they are to show the query's results. */
    fun setTemplates(components: List<Page.Component>) {
        // Stamping the current query here keeps a query typed before the components arrived from
        // being lost.
        templateData.value = components.map { it.copy(query = query) }
    }

    /**
     * Whether the components are to load their content for a query not yet asked for; asking
     * counts as the request.
     */
    fun shouldLoadPage(): Boolean {
        // All components carry the same query, so the first one stands for the page. No components
        // means nothing to load.
        val wanted = templateData.value?.firstOrNull()?.query ?: return false
        // E.g. "cats" is approved once; later calls return false until the query changes or an
        // error clears requestedQuery.
        if (wanted.isEmpty() || wanted == requestedQuery) return false
        requestedQuery = wanted
        return true
    }

    fun updatePageState(state: PageLoadState) {
        pageState = state
        if (state is PageLoadState.Loaded) {
            // Only a loaded, empty result for a non-empty query gives false, which shows the "no
            // results" text. An empty query with no items keeps the text hidden.
            errorVisibilityData.value = !(query.isNotEmpty() && state.itemCount() == 0)
        } else if (state is PageLoadState.Error) {
            // Forgetting the request lets shouldLoadPage approve the same query again when the
            // user retries.
            requestedQuery = null
            errorVisibilityData.value = true
        }
    }

    /** The results' place has something to show: results, or a failed load's error and its Try Again. */
    fun hasPageItems(): Boolean =
        pageState == PageLoadState.Error || (pageState as? PageLoadState.Loaded)?.itemCount()?.let { it > 0 } ?: false

    /** The results' visibility: shown while there are results and a query, or the keyboard is down. */
    fun searchVisibility(keyboardOpen: Boolean, query: String): Int =
        if (hasPageItems() && (query.isNotBlank() || !keyboardOpen)) View.VISIBLE else View.GONE

    /** The results' visibility once the search is closed. */
    fun closeVisibility(keyboardOpen: Boolean): Int = searchVisibility(keyboardOpen, query)

    /** The user submitted the query with the keyboard's search key: the results go back to the top. */
    fun onUserSubmittedSearch(isSearchAction: Boolean) {
        // Acts only on the keyboard's search action with a non-empty query. The browse event's
        // path is the search screen name followed by ?query= and the query.
        if (isSearchAction && query.isNotEmpty()) {
            eventTracker.trackBrowseEvent(BrowseScreenEvent(ScreenName.SEARCH.value, 0L, 0L, "${ScreenName.SEARCH.value}?query=$query"))
            scrollToTopData.value = Unit
        }
    }

    fun setCloseLabel(label: String) {
        // The label is tracked as the clicked element on the search screen.
        eventTracker.trackClick(ClickEvent(elementName = label, screenName = ScreenName.SEARCH.value))
    }

    fun onSearchErrorUpdated(text: String) {
        errorText = text
    }

    /** The "no results" text last shown. */
    var errorText: String = ""
        private set

    /**
     * A LiveEvent, so a dialog already shown does not reappear when the view observes again.
     */
    private val errorDialogData = LiveEvent<Pair<String, String>>()

    /** The error dialog to show: its title and message. */
    val errorDialog: LiveData<Pair<String, String>> = errorDialogData

    /** A search failed: the error dialog shows [title] and [message], and is tracked. */
    fun showError(title: String, message: String) {
        errorDialogData.value = title to message
        // Tracked with an empty list of buttons.
        eventTracker.trackErrorDialog(ScreenName.SEARCH.value, title, message, emptyList())
    }
}
