/*
 * Loads the href argument in the WebView with zooming enabled and the page scaled to fit the
 * screen. Loading follows the shared pattern: onResume calls onComplete until a page finishes
 * cleanly, onPause stops an unfinished load, and errors show the error view. URL overrides watch
 * for links that begin with a fixed prefix; such a link is stored with AnalyticsManager, and the
 * screen is then left with a back press.
 */
package com.veltavo.discoverygo.fragments.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.util.TagUtils;

public class ZoomWebViewFragment extends WebViewFragmentBase implements SimpleCallback {

    private static final String TAG = TagUtils.truncateTag(ZoomWebViewFragment.class.getSimpleName());

    /**
     * Target URL from the arguments, loaded by onComplete.
     */
    private String mHref;

    public ZoomWebViewFragment() {

    }

    public static ZoomWebViewFragment newInstance(String href) {
        ZoomWebViewFragment fragment = new ZoomWebViewFragment();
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
            String errText = "No arguments provided to "+TAG;
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, errText);
        } else {
            mHref = args.getString("href");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scale 1 is the smallest starting scale; together with overview mode and a wide viewport,
        // the page opens zoomed out to fit the screen width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        // Pinch zoom stays active while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only an unfinished load is stopped, so a page that already finished is not reloaded on
        // resume.
        if(!isFragmentDataLoaded()){
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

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
        // After an error the finish event is ignored, so the error view stays up.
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

    @Override
    public final boolean shouldOverrideUrl(WebView view, String url) {
        boolean retVal = false;

        String nielsenOptOutSubStr = "nielsen";
        // Matches only when the URL starts with the prefix; returning false still lets the WebView
        // handle that URL while the activity goes back.
        if(url != null && url.indexOf(nielsenOptOutSubStr) == 0) {
            retVal = false;
            // Stores the matching URL for analytics, clears the history and presses back to leave
            // the screen.
            AnalyticsManager.setNielsenOptOutUrl(url);
            view.clearHistory();
            getActivity().onBackPressed();

        } else if(url == null) {
            // A null URL is swallowed by returning true; any other URL returns false and loads
            // normally.
            retVal = true;
        }

        return retVal;
    }

    // Interface Methods

    @Override
    public final void onComplete() {
        // Resets to the loader view and a not-loaded state before loadPage, so an interrupted load
        // is retried on the next resume.
        stopLoading();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        loadPage(mHref);
    }

    @Override
    public final String getHref() {
        // Null means loadPage loads mHref without an anchor.
        return null;
    }
}
