package com.veltavo.discoverygo.activities;

import android.content.Context;

import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.models.api.SearchResults;

/**
 * Handles one search page for SearchActivity's controller. It stores the first page and appends
 * later ones to the adapter, and it hides the adapter's loader on completion.
 */
final class SearchResultsCallback extends DefaultCallback {
    final SearchActivity.SearchController controller;

    SearchResultsCallback(SearchActivity.SearchController searchController) {
        super();
        controller = searchController;
    }

    @Override
    public final void onSuccess(Object obj2)
    {
        SearchResults searchResults = (SearchResults) obj2;
        // A null first response is stored as null, so the next success again counts as the first
        // page; a null later page is ignored.
        if (controller.mSearchResults == null) {

            controller.mSearchResults = searchResults;
            controller.updateResultsView();

        } else if (searchResults != null) {
            controller.mSearchAdapter.appendItems(searchResults.getSearchResults());
        }
        controller.searchActivity.showContentView();
    }


    @Override
    public final void onFailure(Exception e) {
        // An expired sign-in goes to the activity's session handling; other errors just refresh
        // the results view.
        if (e instanceof SignInRequiredException) {

            controller.searchActivity.onSessionInvalidated();

        } else {
            controller.updateResultsView();
        }
    }


    @Override
    public final void onComplete() {
        super.onComplete();

        if (controller.mSearchAdapter != null)
            controller.mSearchAdapter.setLoaderVisible(false);
    }


    @Override
    public final Context getContext() {
        // Null once the activity is finishing or destroyed, so no dead activity is handed out.
        if (controller.searchActivity.isFinishing() || controller.searchActivity.mIsDestroyed) {
            return null;
        } else {
            return controller.searchActivity;
        }
    }
}
