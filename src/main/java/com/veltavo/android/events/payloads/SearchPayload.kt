/*
 * Holds one search event. The constructor takes the mandatory search and screen values and routes
 * resultsCount and resultsPageNum through validating setters. getType reports the event as SEARCH.
 * Optional result and filter lists can be assigned whole or built up one item at a time;
 * SearchResult and FilterType are the element types, and the enums give their serialized strings
 * via @SerializedName.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

class SearchPayload(
    action: ActionType,
    searchMethod: SearchMethodType,
    searchTerm: String,
    resultsCount: Int,
    resultsPageNum: Int,
    sortOrder: String,
    screenName: String,
    screenURI: String
) : DiscoveryPayload() {
    // region Mandatory
    private var action: ActionType
    private var searchMethod: SearchMethodType
    private var searchTerm: String
    private var sortOrder: String
    private var resultsCount: Int = 0
    /**
     * responseCode is not a constructor parameter; it stays 0 until setResponseCode is called.
     */
    private var responseCode: Int = 0
    private var resultsPageNum: Int = 0
    private var screenName: String
    private var screenURI: String
    // endregion Mandatory

    // region Optional
    private var resultsList: ArrayList<SearchResult>? = null
    private var filterParams: ArrayList<FilterType>? = null
    // endregion Optional

    override fun getType(): EventType =
        EventType.SEARCH

    /**
     * MVPD_SEARCH is written as "mvpdSearch"; the other constants follow the same camel-case
     * pattern.
     */
    enum class ActionType {
        @SerializedName("search")
        SEARCH,

        @SerializedName("filterUpdate")
        FILTER_UPDATE,

        @SerializedName("searchAbandoned")
        SEARCH_ABANDONED,

        @SerializedName("mvpdSearch")
        MVPD_SEARCH
    }

    enum class SearchMethodType {
        @SerializedName("manual")
        MANUAL,

        @SerializedName("typeAhead")
        TYPE_AHEAD,

        @SerializedName("voiceSearch")
        VOICE_SEARCH,

        @SerializedName("contextSearch")
        CONTEXT_SEARCH,

        @SerializedName("canned")
        CANNED
    }

    init {
        this.action = action
        this.searchMethod = searchMethod
        this.searchTerm = searchTerm
        this.sortOrder = sortOrder
        this.screenName = screenName
        this.screenURI = screenURI
        // resultsCount is checked before the page number, so if both are negative the error names
        // resultsCount; for example, (resultsCount = 3, resultsPageNum = -1) throws
        // NegativeValueError("resultsPageNum") and the constructor never returns.
        setResultsCount(resultsCount)
        setResultsPageNum(resultsPageNum)
    }

    @Deprecated("This will be removed in the next version.")
    fun addFilterParam(filter: FilterType) {
        // A null filterParams starts a new list; the list given to setFilterParams is the one
        // modified here.
        (filterParams ?: ArrayList<FilterType>().also { filterParams = it }).add(filter)
    }

    @Deprecated("This will be removed in the next version.")
    fun addSearchResult(searchResult: SearchResult) {
        // A null resultsList starts a new list; the list given to setResultsList is the one
        // modified here.
        (resultsList ?: ArrayList<SearchResult>().also { resultsList = it }).add(searchResult)
    }

    @Deprecated("This will be removed in the next version.")
    fun removeSearchResultAt(i: Int) {
        // This throws NullPointerException when no list exists yet, and IndexOutOfBoundsException
        // when i is outside 0 until size; on success, later results shift down one index.
        resultsList!!.removeAt(i)
    }

    fun setAction(type: ActionType): SearchPayload {
        this.action = type
        return this
    }

    /**
     * The caller's list object is stored as is, so later changes made through either reference
     * show up in this payload; passing null clears the filters.
     */
    fun setFilterParams(filterParams: ArrayList<FilterType>?) {
        this.filterParams = filterParams
    }

    @Throws(BelowMinimumValueError::class)
    fun setResponseCode(responseCode: Int) {
        if (responseCode < 0) throw NegativeValueError("responseCode")
        this.responseCode = responseCode
    }

    @Throws(BelowMinimumValueError::class)
    fun setResultsCount(resultsCount: Int) {
        if (resultsCount < 0) throw NegativeValueError("resultsCount")
        this.resultsCount = resultsCount
    }

    /**
     * As with setFilterParams, the list reference is kept, and addSearchResult appends to that
     * same list.
     */
    fun setResultsList(resultsList: ArrayList<SearchResult>?): SearchPayload {
        this.resultsList = resultsList
        return this
    }

    @Throws(BelowMinimumValueError::class)
    fun setResultsPageNum(resultsPageNum: Int) {
        if (resultsPageNum < 0) throw NegativeValueError("resultsPageNum")
        this.resultsPageNum = resultsPageNum
    }

    fun setScreenName(screenName: String): SearchPayload {
        this.screenName = screenName
        return this
    }

    fun setScreenURI(screenURI: String): SearchPayload {
        this.screenURI = screenURI
        return this
    }

    fun setSearchMethod(searchMethod: SearchMethodType): SearchPayload {
        this.searchMethod = searchMethod
        return this
    }

    fun setSearchTerm(searchTerm: String): SearchPayload {
        this.searchTerm = searchTerm
        return this
    }

    fun setSortOrder(sortOrder: String): SearchPayload {
        this.sortOrder = sortOrder
        return this
    }

    /**
     * contentType and contentId are fixed at construction. The other fields are optional: hidden
     * defaults to false and the rest to null until their chained setters run.
     */
    class SearchResult(contentType: String, contentId: String) {
        private var access: String? = null
        private var network: String? = null
        private var universalId: String? = null
        private var hidden: Boolean = false

        private val contentType: String
        private val contentId: String

        init {
            this.contentType = contentType
            this.contentId = contentId
        }

        fun setAccess(access: String): SearchResult {
            this.access = access
            return this
        }

        fun setHidden(hidden: Boolean): SearchResult {
            this.hidden = hidden
            return this
        }

        fun setNetwork(network: String): SearchResult {
            this.network = network
            return this
        }

        fun setUniversalId(universalId: String): SearchResult {
            this.universalId = universalId
            return this
        }
    }

    /**
     * This is an immutable pair of filter name and value; both are set once in init and have no
     * setters.
     */
    class FilterType(filter: String, value: String) {
        private val filter: String
        private val value: String

        init {
            this.filter = filter
            this.value = value
        }
    }
}
