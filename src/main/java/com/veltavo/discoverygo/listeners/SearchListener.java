/*
 * Told when the search is cleared or when a search result is selected.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.SearchResult;

public interface SearchListener {
    void onSearchCleared();
    void onSearchResultSelected(SearchResult searchResult);
}
