package com.veltavo.discoverygo.fragments.webview;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.callbacks.Callbacks;
import com.veltavo.discoverygo.util.TagUtils;

public class RoadBlockWebViewFragment extends WebViewFragmentBase implements Callbacks.StringCallback,
        SimpleCallback {

    private static final String TAG = TagUtils.truncateTag(RoadBlockWebViewFragment.class.getSimpleName());

    /**
     * The attached activity, set in onAttach; onStringReceived passes each video id to it.
     */
    private Callbacks.StringCallback mRoadBlockActivityLaunchVideoListener;
    private String mHref;

    private boolean isWebViewAvailable;

    public RoadBlockWebViewFragment() {

    }

    public static RoadBlockWebViewFragment newInstance(String href) {
        RoadBlockWebViewFragment fragment = new RoadBlockWebViewFragment();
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
    public void onPause() {
        super.onPause();

        if(!isFragmentDataLoaded()){
            stopLoading();
        }

        new StringBuilder("onPause href is : ").append(mHref);
    }

    @Override
    public void onResume() {
        // The load starts before super.onResume runs, which is the reverse of the order in the
        // other WebView fragments.
        if(!isFragmentDataLoaded()) {
            onComplete();
        }

        super.onResume();
    }

    @Override
    protected void onFragmentDataLoaded() {
        showContentView();

        // If the fragment's view is gone, the error view is shown and the loaded flag stays false,
        // so the next onResume loads again.
        if(getView() == null) {
            showAndTrackErrorView(ErrorCode.HOME_SCREEN_ERROR, "View has been destroyed");
            return;
        }
        setIsFragmentDataLoaded(true);
    }

    @Override
    public final void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);

        // Runs after the base call has sent the page title, so the listener's last value is the
        // road block title.
        if(mWebViewActivityListener != null) {
            mWebViewActivityListener.onStringSelected(DiscoveryApplication.getRoadBlockTitle());
        }
        if(!isPageLoadFailed()) {
            onFragmentDataLoaded();
        }
    }

    @Override
    public final boolean shouldOverrideUrl(WebView view, String url) {
        boolean retVal = true;
        String intentUrl = "go://videos/";
        // The marker can appear anywhere in the URL, not only at its start.
        boolean isUrlMatching = url != null && url.contains(intentUrl);

        if(isUrlMatching) {
            String videoId = url.substring(url.indexOf(intentUrl) + intentUrl.length());

            new StringBuilder("shouldWebViewOverrideUrlLoading for ").append(url)
                    .append(", launching videoId ").append(videoId);
            new StringBuilder("shouldWebViewOverrideUrlLoading webView URL is : ").append(mWebView.getUrl());

            // Saves the URL of the page still on screen on the application instance, because the
            // WebView has not navigated to the clicked link yet.
            DiscoveryApplication.getInstance().roadBlockWebViewCurrentUrl = mWebView.getUrl();

            // retVal stays true, so the WebView does not follow the video link.
            onStringReceived(videoId);
        } else {
            new StringBuilder("shouldWebViewOverrideUrlLoading for ").append(url).append(", isUrlMatching: false");
            // Every other URL falls back to the base rule, which returns false and lets the
            // WebView load it.
            retVal = super.shouldOverrideUrl(view, url);
        }
        return retVal;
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
    public final void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm)
    {
        if(!"release".contentEquals("release")) {
            super.onHttpAuthRequest(view, handler, host, realm);

            if(DiscoveryApplication.isEnabled()) {
                handler.proceed("", "");
            }
        }
    }

    // Interface Methods

    @Override
    public final String getHref() {
        // Null keeps loadPage from appending an anchor to mHref.
        return null;
    }

    @Override
    public final void onComplete() {
        stopLoading();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        loadPage(mHref);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Activity activityContext = activity;

        // Throws a ClassCastException with a descriptive message when the activity cannot receive
        // video ids.
        try {
            mRoadBlockActivityLaunchVideoListener = (Callbacks.StringCallback) activityContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(activityContext.toString()
                    + " must implement IRoadBlockActivityListener.ILaunchVideoActivityListener");
        }
    }

    @Override
    public final void onStringReceived(String roadBlockslug) {
        // Passes the id taken from the clicked link in shouldOverrideUrl on to the activity.
        mRoadBlockActivityLaunchVideoListener.onStringReceived(roadBlockslug);
    }
}
