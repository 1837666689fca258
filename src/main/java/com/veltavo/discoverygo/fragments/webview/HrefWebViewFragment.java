/*
 * Loads the page at the href passed in the fragment's arguments into the shared WebView and tracks
 * whether it has finished loading. onResume calls onComplete to start a load until one has
 * finished, and onPause stops an unfinished load. The base class's WebView client then calls the
 * finish hook, which marks the fragment loaded after a clean finish, or the error hook, which
 * shows the error view.
 */
package com.veltavo.discoverygo.fragments.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.util.TagUtils;

public class HrefWebViewFragment extends WebViewFragmentBase implements SimpleCallback {

    private static final String TAG = TagUtils.truncateTag(HrefWebViewFragment.class.getSimpleName());

    /**
     * Target URL read in onCreate; it stays null when no arguments were given, and onComplete
     * still passes it to loadPage.
     */
    private String mHref;

    public HrefWebViewFragment() {

    }

    /**
     * Stores href under the "href" key that onCreate reads back, so the value travels in the
     * arguments bundle rather than a field.
     */
    public static HrefWebViewFragment newInstance(String href) {
        HrefWebViewFragment fragment = new HrefWebViewFragment();
        Bundle args = new Bundle();
        args.putString("href", href);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if(args == null){
            String errText = "No arguments provided to " + TAG;
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, errText);
        } else {
            mHref = args.getString("href");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only an unfinished load is stopped; a finished page is left alone so that resuming does
        // not reload it.
        if(!isFragmentDataLoaded()){
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads whenever no page has finished cleanly, as on the first resume, after an error,
        // or after a pause that stopped loading.
        if(!isFragmentDataLoaded()) {
            onComplete();
        }
    }

    @Override
    protected void onFragmentDataLoaded() {
        showContentView();
        setIsFragmentDataLoaded(true);
    }

    @Override
    public final void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);
        // Skipped after onWebViewReceivedError, so the error view stays up instead of being
        // replaced by the content view.
        if (!isPageLoadFailed()) {
            onFragmentDataLoaded();
        }
    }

    @Override
    public final void onWebViewReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl)
    {
        super.onWebViewReceivedError(view, errorCode, description, failingUrl);
        setIsFragmentDataLoaded(false);
        showAndTrackErrorView(ErrorCode.SETTINGS_ERROR, description);
    }

    // Interface Methods

    @Override
    public final void onComplete() {
        // Shows the loader and clears the loaded flag before loadPage, so a later onResume retries
        // if this load never finishes.
        stopLoading();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        loadPage(mHref);
    }

    @Override
    public final String getHref() {
        // Null makes loadPage load mHref unchanged, with no anchor appended.
        return null;
    }
}
