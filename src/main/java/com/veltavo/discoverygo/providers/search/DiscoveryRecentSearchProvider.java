/*
 * Content provider that stores recent search queries for search suggestions, plus a static helper
 * that erases them.
 */
package com.veltavo.discoverygo.providers.search;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class DiscoveryRecentSearchProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = ".SearchRecentSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public DiscoveryRecentSearchProvider() {
        // DATABASE_MODE_QUERIES records only the query text, with no second suggestion line.
        setupSuggestions("com.veltavo.scigo.SearchRecentSuggestionsProvider", MODE);
    }

    public static void clearSearchHistory(Context context) {
        // The authority and mode must match the ones passed to setupSuggestions, or the history
        // cleared would belong to a different store.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
                "com.veltavo.scigo.SearchRecentSuggestionsProvider", DiscoveryRecentSearchProvider.MODE);
        suggestions.clearHistory();
    }
}
