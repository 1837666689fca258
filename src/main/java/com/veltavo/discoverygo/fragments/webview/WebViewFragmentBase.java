/*
 * Hosts one WebView for its subclasses and passes the WebView's client callbacks to hook methods
 * that subclasses override. onViewCreated configures the WebView and installs a client that sends
 * page-finished, error, URL-override and HTTP-auth events to onWebViewPageFinished,
 * onWebViewReceivedError, shouldOverrideUrl and onHttpAuthRequest. Subclasses start loads with
 * loadPage or loadData, both of which clear the failure flag, and check isPageLoadFailed in their
 * finish handler to tell a clean finish from one that follows an error. The attached activity must
 * implement StringListener and receives the title of each finished page. Subclasses supply
 * onComplete and getHref.
 */
package com.veltavo.discoverygo.fragments.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.callbacks.StringListener;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public abstract class WebViewFragmentBase extends BaseDiscoveryFragment {

    private static final String TAG = TagUtils.truncateTag(WebViewFragmentBase.class.getSimpleName());

    /**
     * Assigned when the view is inflated and set to null in onDestroyView; loadPage and loadData
     * check for null and show an error view instead of loading.
     */
    public WebView mWebView;
    /**
     * When true, loadPage opens URLs in an outside activity and finishes the current one.
     */
    protected boolean mOpenOutsideOfApp = false;
    /**
     * Makes sure the getHref anchor is appended only on the first loadPage call of this instance;
     * later calls load the plain URL.
     */
    private boolean mHrefAnchorLoaded;
    /**
     * Set by a load error and cleared when a page or markup is loaded again. The WebView also
     * reports a finish after an error, which must not mark the page loaded.
     */
    private boolean mPageLoadFailed;
    /**
     * Receives page titles; set in onAttach and package-visible so that subclasses in this package
     * can call it directly.
     */
    StringListener mWebViewActivityListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Activity activityContext = activity;

        try {
            mWebViewActivityListener = (StringListener) activityContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(activityContext.toString()
                    + " must implement IWebViewActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args == null){
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "No arguments provided to " + TAG);
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        mWebView = (WebView)view.findViewById(R.id.webView);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(mWebView != null) {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            // JavaScript, windows opened by script, and DOM storage are enabled for the pages of
            // every subclass.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setDomStorageEnabled(true);

            // Each final override in this client forwards to a hook method, so subclasses change
            // behavior by overriding the hooks, not the client.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    logPageStarted(view, url);
                }

                @Override
                public final void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    onWebViewPageFinished(view, url);
                }

                @Override
                public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    onWebViewReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return shouldOverrideUrl(view, url);
                }

                @Override
                public final void onReceivedSslError(
                        WebView view,
                        final SslErrorHandler handler,
                        SslError error)
                {
                    // The dialog's only button is a cancel button, and pressing it cancels the
                    // request that had the invalid certificate.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(getActivity(), R.style.AlertDialog));

                    builder.setTitle(R.string.notification_error_ssl_cert_invalid);
                    builder.setNegativeButton(getString(R.string.dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

                @Override
                public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                        String host, String realm)
                {
                    // Hands the request to the overridable hook.
                    onHttpAuthRequest(view, handler, host, realm);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if(mWebView != null) {
            // Stops the current load before the reference is dropped.
            mWebView.stopLoading();
        }
        mWebView = null;

        super.onDestroyView();
    }

    protected final void loadPage(String url) {
        // Cleared first so that an error from an earlier load cannot stop this load from being
        // marked as loaded.
        mPageLoadFailed = false;
        if(mWebView == null) {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Web View is null");
            return;
        }

        // The anchor check comes first, so the first call with a non-null anchor loads inside the
        // WebView even when mOpenOutsideOfApp is set.
        if(getHref() != null && !mHrefAnchorLoaded){
            mHrefAnchorLoaded = true;
            // Plain string concatenation: url "page" with anchor "#faq" loads "page#faq".
            mWebView.loadUrl(url + getHref());
        } else if(mOpenOutsideOfApp) {
            // After the URL is handed off, the current activity is finished, so this screen
            // closes.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            getActivity().finish();
        } else {
            mWebView.loadUrl(url);
        }
    }

    protected final void loadData(String data) {
        mPageLoadFailed = false;
        if(mWebView == null) {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Web View is null");
            return;
        }

        // Renders the HTML under the "app:html" base URL as UTF-8 text; clearHistory then removes
        // earlier entries from the WebView's back list.
        mWebView.loadDataWithBaseURL("app:html", data, "text/html", "UTF-8", null);
        mWebView.clearHistory();
    }

    protected final void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    public static void logPageStarted(WebView view, String url) {
        if(view == null) {
            return;
        }

        String.format("onWebViewPageStarted(%s)", url);
    }

    public void onWebViewReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl)
    {
        // Set before the null check, so the failure is recorded even when no view is passed.
        mPageLoadFailed = true;
        if(view == null) {
            return;
        }

        String.format("onWebViewReceivedError(%d, %s, %s)", errorCode, description, failingUrl);
    }

    protected final boolean isPageLoadFailed() {
        return mPageLoadFailed;
    }

    public void onWebViewPageFinished(WebView view, String url) {
        if(view == null) {
            return;
        }

        String.format("onWebViewPageFinished(%s)", url);

        // Clears the back list after every finished page, so the WebView keeps no navigation
        // history.
        view.clearHistory();
        // Not null-checked, because onAttach throws when the activity is not a StringListener.
        mWebViewActivityListener.onStringSelected(view.getTitle());
    }

    public void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm)
    {
        String.format("onWebViewReceivedHttpAuthRequest(%s)", view.getUrl());
    }

    /**
     * Returns false by default, which lets the WebView load every URL itself.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        String.format("shouldWebViewOverrideUrlLoading(%s)", url);
        return false;
    }

    /**
     * Starts or restarts a load; subclasses call it from onResume while nothing has finished
     * loading.
     */
    public abstract void onComplete();

    /**
     * Anchor for the first loadPage call, or null to load URLs unchanged.
     */
    public abstract String getHref();
}
