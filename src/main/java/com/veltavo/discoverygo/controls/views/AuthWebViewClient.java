/*
 * Runs inside a WebView during an affiliate sign-in and turns the pages it visits into one outcome
 * for the AuthorizationCallback: authorized, cancelled or error. Both onPageStarted and
 * onPageFinished send each URL to handleNavigation, which reads the fragment and query of the URL.
 * The shared mLoadingStopped flag ends the flow after the first outcome, so later page events are
 * ignored. An SSL error only shows a notice dialog.
 */
package com.veltavo.discoverygo.controls.views;

import android.app.AlertDialog;
import android.content.Context;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Set;

import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.scigo.R;

/**
 * Each instance handles one sign-in flow, because nothing in this class sets mLoadingStopped back
 * to false.
 */
public class AuthWebViewClient extends WebViewClient {

    private static final String TAG = TagUtils.truncateTag(AuthWebViewClient.class.getSimpleName());

    private AuthManager.AuthorizationCallback mAuthorizationListener;
    private Affiliate mCurrentAffiliate;
    private Context mContext;
    /**
     * Set once an outcome has been reported or a load error occurred; from then on page events no
     * longer reach handleNavigation.
     */
    private boolean mLoadingStopped;

    public AuthWebViewClient(Context context, Affiliate affiliate, @NonNull AuthManager.AuthorizationCallback authorizationListener) {

        super();
        mAuthorizationListener = authorizationListener;
        mCurrentAffiliate = affiliate;
        mContext = context;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // The base WebViewClient cancels the load, so the dialog below only tells the user. Its
        // cancel button has no listener and just dismisses it.
        super.onReceivedSslError(view, handler, error);

        AlertDialog.Builder sslDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialog));
        sslDialog.setTitle(R.string.notification_error_ssl_cert_invalid);
        sslDialog.setNegativeButton(mContext.getString(R.string.dialog_cancel), null);

        AlertDialog dialog = sslDialog.create();
        dialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Any load error ends the flow, even if the failing URL is a sub-resource.
        mAuthorizationListener.onError();
        mLoadingStopped = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Both start and finish can see the same URL, so this check stops the callback from firing
        // twice for one redirect.
        if (!mLoadingStopped) {
            handleNavigation(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mLoadingStopped) {
            handleNavigation(view, url);
        }
    }

    private void handleNavigation(WebView view, String url) {

        boolean loadingComplete = false;
        Uri uri = Uri.parse(url);
        String fragment = uri.getFragment();
        // An opaque URL such as about:blank or mailto: has no query to read.
        Set<String> queryParameters = uri.isHierarchical() ? uri.getQueryParameterNames() : Collections.<String>emptySet();
        // Only the presence of the parameter is checked here; its value is read below.
        boolean errorFound = (queryParameters.contains("error_code"));

        // A token in the fragment takes priority over an error_code in the query. For example, a
        // URL ending in #access_token=abc calls onAuthorized with the whole URL, which the
        // callback then parses.
        if (fragment != null && fragment.contains("access_token")) {
            mAuthorizationListener.onAuthorized(mContext, mCurrentAffiliate, url);
            loadingComplete = true;
        } else if (errorFound) {
            String errorCode = uri.getQueryParameter("error_code");
            // For example, ?error_code=410 calls onCancelled, and ?error_code=500 calls onError.
            if (errorCode.equals("410")) {
                // Error 410 is reported as a cancellation.
                mAuthorizationListener.onCancelled();
            } else {
                // We received some other error, so trigger the error handler.
                mAuthorizationListener.onError();
            }
            loadingComplete = true;
        }

        // If we're done, stop loading.
        if (loadingComplete) {
            // Stopping the WebView keeps the page that carries the token or error from rendering.
            // The flag is then set so that the matching onPageFinished does nothing.
            view.stopLoading();
            mLoadingStopped = true;
        }
    }
}
