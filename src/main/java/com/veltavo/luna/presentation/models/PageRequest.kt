/*
 * Turns a query into page-load arguments. A search request loads the search alias with the query
 * attached, and any other request uses the query itself as the alias. For example, ("cats", true)
 * gives alias search with query cats, while ("movies", false) gives alias movies.
 */
package com.veltavo.luna.presentation.models

import android.os.Bundle
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType

/** A page for the page loader to show: the search page ([SEARCH_PAGE]) for a [query]. */
class PageRequest(private val query: String, private val isSearchPage: Boolean) {

    /** The request as the page loader's arguments. */
    fun toBundle(): Bundle {
        val request = if (isSearchPage) {
            PageLoadRequest(SEARCH_PAGE, SEARCH_PAGE, PageLoadRequestContext.Default, PageLoadRequestType.ALIAS)
                .apply { this.query = this@PageRequest.query }
        } else {
            PageLoadRequest(query, query, PageLoadRequestContext.Default, PageLoadRequestType.ALIAS)
        }
        return request.toBundle()
    }

    companion object {
        const val SEARCH_PAGE = "search"
    }
}
