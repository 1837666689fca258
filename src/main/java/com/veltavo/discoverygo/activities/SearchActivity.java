package com.veltavo.discoverygo.activities;

import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.SearchResultsAdapter;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.pagination.SearchResultsPager;
import com.veltavo.discoverygo.listeners.SearchListener;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.models.api.SearchResult;
import com.veltavo.discoverygo.models.api.SearchResults;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.providers.search.DiscoveryRecentSearchProvider;
import com.veltavo.scigo.R;

/**
 * Search: a query typed in the toolbar runs against the front door's search link and is kept in the
 * recent searches; its results list page by page, and a result opens its page.
 */
public class SearchActivity extends BaseDiscoveryActivity implements SearchListener {
    boolean mIsDestroyed;
    private SearchController mSearchController;
    private SearchResultsPager mSearchPager;

    /**
     * The results of the current query and the list that shows them.
     */
    final class SearchController {
        final SearchActivity searchActivity = SearchActivity.this;
        SearchResults mSearchResults;
        final SearchResultsAdapter mSearchAdapter;
        private final TextView mEmptyView;

        SearchController(RecyclerView resultsView, TextView emptyView) {
            mSearchAdapter = new SearchResultsAdapter(getDeviceForm(), SearchActivity.this);
            resultsView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
            resultsView.setAdapter(mSearchAdapter);
            mEmptyView = emptyView;
        }

        void updateResultsView() {
            // No results came back for the query (its first page failed): the screen's error page,
            // whose retry shows the search field again.
            if (mSearchResults == null) {
                showAndTrackErrorView(ErrorCode.SEARCH_ERROR, null);
                return;
            }
            boolean empty = mSearchResults.getSearchResults() == null
                    || mSearchResults.getSearchResults().isEmpty();
            mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            // Fills only an empty list: a later page's failure leaves the pages shown as they are.
            if (!empty && mSearchAdapter.getDataCount() == 0) {
                mSearchAdapter.appendItems(mSearchResults.getSearchResults());
            }
        }
    }

    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar(getToolbar());
        mSearchController = new SearchController((RecyclerView) findViewById(R.id.rv_search_results),
                (TextView) findViewById(R.id.txt_search_empty));
        ((EditText) findViewById(R.id.edit_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(view.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The search link takes the query in its {query} placeholder, or as a query parameter.
     */
    void search(String query) {
        String href = FrontDoorLoader.getInstance().getLink(RelEnum.SEARCH);
        if (query.isEmpty() || href == null) {
            return;
        }
        // Each query goes to the recent searches (the app's DiscoveryRecentSearchProvider).
        new SearchRecentSuggestions(this, getPackageName() + DiscoveryRecentSearchProvider.AUTHORITY,
                DiscoveryRecentSearchProvider.MODE).saveRecentQuery(query, null);
        if (mSearchPager != null) {
            mSearchPager.cancel();
        }
        mSearchController.mSearchResults = null;
        mSearchController.mSearchAdapter.clearItems();
        String url = href.contains("{query}") ? href.replace("{query}", Uri.encode(query))
                : Uri.parse(href).buildUpon().appendQueryParameter("query", query).build().toString();
        showLoaderView();
        mSearchPager = new SearchResultsPager(url, new SearchResultsCallback(mSearchController));
        mSearchPager.begin();
    }

    @Override
    public void onSearchResultSelected(SearchResult searchResult) {
        gotoShowPage(searchResult.getSelfHref(), searchResult.getId(), null, null);
    }

    @Override
    public void onSearchCleared() {
        mSearchController.mSearchResults = null;
        mSearchController.mSearchAdapter.clearItems();
        mSearchController.mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        mIsDestroyed = true;
        if (mSearchPager != null) {
            mSearchPager.cancel();
        }
        super.onDestroy();
    }
}
