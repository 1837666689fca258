/*
 * Runs one authorization attempt for AuthManager in an off-screen WebView and reports its outcome
 * to one TokenListener. The page loaded is the saved affiliate's AUTHORIZE link if there is a
 * signed-in affiliate, otherwise the front door AUTHORIZATION link. An AuthWebViewClient reports
 * back through an AuthorizationCallback, which stops the timer and then tells the listener the
 * result. If no callback arrives within 21 seconds, the timer stops the page and reports an error.
 * The WebView and the timer are stored on AuthManager and shared there.
 */
package com.veltavo.discoverygo.async;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltavo.discoverygo.controls.views.AuthWebViewClient;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

public final class AuthFlowRunnable implements Runnable {

    /**
     * Owner of the shared state this run writes: the WebView, the timeout timer and the parsed
     * token.
     */
    final AuthManager authManager;
    /**
     * The only receiver of the result; electTokenRequestor passes a TokenDispatcher here.
     */
    final AuthManager.TokenListener listener;

    public AuthFlowRunnable(AuthManager authManager, AuthManager.TokenListener listener) {
        this.authManager = authManager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Check if there's a previous session
        final Affiliate affiliate = AffiliateManager.getInstance().getSignedInAffiliate(authManager.mContext);
        if (affiliate != null) new StringBuilder("Previous authorized affiliate detected: Affiliate.getName(): ").append(affiliate.getName());
        // Create the timeout timer
        authManager.mAuthTimeoutTimer = new CountDownTimer(21000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                new StringBuilder("Auth response timer - ").append(millisUntilFinished).append("ms until timeout");
            }

            @Override
            public void onFinish() {
                if (authManager.mWebView != null) {
                    authManager.mWebView.stopLoading();
                }

                AuthManager.TokenListener failListener = listener;
                // If we finished due to timeout, we should at least return an erroneous response to listeners
                failListener.onTokenError(new Throwable("No new token received nor error detected"));
            }
        };
        final AuthManager.AuthorizationCallback authorizationCallback = new AuthManager.AuthorizationCallback() {
            @Override
            public void onAuthorized(Context context, Affiliate signedInAffiliate, String response) {
                // Cancelling first keeps the timer from also firing onFinish and sending a second,
                // error result for the same attempt.
                authManager.mAuthTimeoutTimer.cancel();

                // With an affiliate, completeSignIn parses the response and also saves that
                // affiliate and marks the user authenticated; without one, the response is only
                // parsed.
                if (signedInAffiliate != null) {
                    authManager.completeSignIn(context, response, signedInAffiliate);
                } else {
                    authManager.parseAuthorizationResponse(response);
                }
                // Passes whatever token AuthManager holds after parsing; TokenDispatcher turns a
                // null token into an error.
                listener.onTokenReceived(authManager.mEntitlementToken);
            }

            @Override
            public void onError() {
                authManager.mAuthTimeoutTimer.cancel();
                listener.onTokenError(new Throwable("Entitlement token error"));
            }

            @Override
            public void onCancelled() {
                authManager.mAuthTimeoutTimer.cancel();
                listener.onTokenCancelled();
            }
        };
        authManager.mWebView = new WebView(authManager.mContext);
        authManager.mWebView.getSettings().setJavaScriptEnabled(true);
        // From API 21, third-party cookies are turned on for this WebView and mixed content is
        // blocked; older versions only allow cookies app-wide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(authManager.mWebView, true);
            authManager.mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        authManager.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        authManager.mWebView.getSettings().setSupportMultipleWindows(true);
        authManager.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // The affiliate may be null here; the callback above receives the results.
        authManager.mWebView.setWebViewClient(new AuthWebViewClient(authManager.mActivityContext, affiliate, authorizationCallback));


        // Pass in the authorization endpoint link to start or authorization for an endpoint
        String link = authManager.buildAuthorizationUrl(FrontDoorLoader.getInstance().getLink(RelEnum.AUTHORIZATION));

        // Both branches call buildAuthorizationUrl, and each call creates a new state value. The
        // affiliate case makes a second call, so the state the response is checked against is the
        // one in this link.
        if (affiliate != null) {
            link = authManager.buildAuthorizationUrl(affiliate.getLinksHref(RelEnum.AUTHORIZE));
            String.format("fetchEntitlementTokenViaWebView(%s) = %s", affiliate.getName(), link);
        } else {
            String.format("fetchEntitlementTokenViaWebView(Anonymous) = %s", link);
        }
        authManager.mWebView.loadUrl(link);
        // Start the actual timer
        authManager.mAuthTimeoutTimer.start();
    }
}
