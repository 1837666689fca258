/*
 * Hosts the affiliate sign-in page in a WebView and watches each navigation for the redirect that
 * carries the result. When a URL contains "#access_token", AuthManager completes the sign-in, the
 * host activity is told through AffiliateListener, and the session expiry is stored and scheduled
 * as an alarm. Analytics events follow once that page finishes. A URL with "error_description"
 * reloads the authorization URL instead, first clearing cache and cookies when the description
 * mentions a timeout. mAffiliate is never assigned in this class, yet both the success and error
 * paths read it.
 */
package com.veltavo.discoverygo.fragments.signin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.callbacks.AffiliateListener;
import com.veltavo.discoverygo.controls.api.AccessToken;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.receivers.DiscoveryBroadcastReceiver;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.StringUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fragment containing a WebView that runs the affiliate sign-in flow.
 */
public class SignInWebViewFragment extends BaseDiscoveryFragment {
    private static final String TAG = TagUtils.getTag(SignInWebViewFragment.class);

    /**
     * Cast from the host in onAttach and cleared in onDetach; the token paths in onPageStarted and
     * onReceivedError return early while it is null.
     */
    protected AffiliateListener mSignInActivityListener;
    /**
     * Affiliate whose sign-in is running. It is passed to completeSignIn, named in analytics and
     * used to rebuild the authorization URL on retry.
     */
    public Affiliate mAffiliate;
    /**
     * Set when the view is created and nulled in onDetach. onPageStarted, onPageFinished and
     * onReceivedError check it before using it.
     */
    public WebView mWebView;

    /**
     * Creates the fragment without an arguments Bundle, so mAffiliate stays null until it is
     * assigned from outside.
     */
    public static SignInWebViewFragment newInstance() {
        return new SignInWebViewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Define listeners
        try{
            // Casting here means a host that does not implement AffiliateListener is rejected at
            // attach time rather than when sign-in completes.
            mSignInActivityListener = (AffiliateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ISignInActivityListener");
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign_in_webview, container, false);

        mWebView = (WebView) v.findViewById(R.id.webView);
        // Forces software rendering for this view only, leaving the rest of the layout on its
        // default layer type.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webViewSettings = mWebView.getSettings();

        // Enable JavaScript and popup windows
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setSupportMultipleWindows(true);

        // From API 21, third-party cookies are enabled per WebView and mixed HTTP content on HTTPS
        // pages is blocked. Older versions only have the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // onPageStarted detects the token or error redirect, onPageFinished reveals the page or
        // sends analytics, onReceivedError handles a token URL that fails to load, and
        // onReceivedSslError asks the user before cancelling.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // onDetach nulls mWebView, so callbacks that arrive after detach stop here.
                if (mWebView == null) {
                    return;
                }

                // Hide the webview to add a loader mask
                mWebView.setVisibility(View.INVISIBLE);
                // Every navigation masks the page. Only onPageFinished for a non-token URL, or
                // onReceivedError, makes it visible again.
                showLoaderView();

                // Matching the substring in onPageStarted catches the token redirect before its
                // page renders, so the redirect target is never shown.
                if (url.contains("#access_token")) {
                    if (getActivity() == null || mSignInActivityListener == null) return;

                    // Now that the token has been retrieved, we'll complete the login
                    AuthManager.getInstance().completeSignIn(getActivity(), url, mAffiliate);

                    // Notify the listener of the signed-in affiliate
                    mSignInActivityListener.onAffiliateSignedIn(mAffiliate);

                    // Set the auth session ttl time
                    final AccessToken token = AuthManager.getInstance().mEntitlementToken;
                    // Expiry counts from now. An auth session of 0 means one year; otherwise it is
                    // that many seconds, so 3600 gives now plus one hour. The long is cast to int
                    // before it is added.
                    Calendar calendar = Calendar.getInstance();

                    if (token.getAuthSession() == 0)
                        calendar.add(Calendar.YEAR, 1);
                    else
                        calendar.add(Calendar.SECOND, (int)token.getAuthSession());
                    // Stored as epoch milliseconds in string form, the same instant the alarm
                    // below uses.
                    AppPreferences.setAuthSessionTtl(getActivity(), String.valueOf(calendar.getTimeInMillis()));

                    // The RTC_WAKEUP alarm fires at that wall-clock time, even while the device
                    // sleeps, and broadcasts to DiscoveryBroadcastReceiver with the
                    // "auth_session_ttl" extra.
                    AlarmManager alarmMgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(getActivity(), DiscoveryBroadcastReceiver.class);
                    intent.putExtra("auth_session_ttl", "auth_session_ttl");
                    // The intent and request code are the same on every sign-in, so setting the
                    // alarm again replaces the earlier one.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);

                    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

                    // Set attribute in Appboy when the user logs in for the first time
                    if (!AppPreferences.getFlag(getActivity(), "appboy_has_logged_in")){
                        // The flag limits this attribute to the first sign-in recorded in these
                        // preferences.
                        AppPreferences.setFlag(getActivity(), "appboy_has_logged_in");
                        AnalyticsManager.setAppboyBoolean(getActivity(), getString(R.string.ab_custom_attributes_has_logged_in), true);
                    }

                    if (!AnalyticsManager.isInitialized()) {
                        AnalyticsManager.initialize(DiscoveryApplication.getInstance());
                    }

                    // Halts the redirect load. The WebView stays invisible with the loader shown,
                    // because the token branch of onPageFinished never reveals it.
                    mWebView.stopLoading();

                } else if (url.contains("error_description")) {
                    HashMap<String, String> values = new HashMap<>();
                    try {
                        // The URL is lowercased before parsing, so a description containing
                        // "Timeout" still matches "timeout" below.
                        values = (HashMap<String, String>) StringUtils.parseQuery(url.toLowerCase());
                        String errorDescription = values.get("error_description");
                        // Only a timeout shows the error view and clears cache and cookies. Any
                        // other description falls through to the plain retry below.
                        if (errorDescription.contains("timeout")){
                            showAndTrackErrorView(ErrorCode.AFFILIATE_LOGIN_ERROR, null, null, mAffiliate.getName());
                            mWebView.stopLoading();

                            // Clear the cache and cookies of the affiliate login
                            mWebView.clearCache(true);
                            // removeAllCookies exists from API 21 and takes a callback, left empty
                            // here; removeAllCookie is the older call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                CookieManager.getInstance().removeAllCookies(new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {

                                    }
                                });
                            } else {
                                CookieManager.getInstance().removeAllCookie();
                            }
                        }

                        // Retry the webview
                        mWebView.loadUrl(AuthManager.getInstance().buildAuthorizationUrl(mAffiliate.getLinksHref(RelEnum.AUTHORIZE)));

                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure from parseQuery skips both the error view and the
                        // retry; only the stack trace is printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Writes a cookie with the value "set" for every finished URL. The sync that
                // follows then flushes cookies to storage.
                CookieManager.getInstance().setCookie(url, "set");

                CookieSyncManager.getInstance().sync();

                if (mWebView == null) {
                    return;
                }

                // For the token URL the page stays hidden and only analytics are sent.
                if (url.contains("#access_token")) {

                    // Build the analytics parameters
                    final AccessToken tkn = AuthManager.getInstance().mEntitlementToken;
                    HashMap<String, Object> parameters = new HashMap<String, Object>();
                    parameters.put(getString(R.string.analytics_dlv_utc_time_offset), DateUtils.getTimezoneOffset());
                    parameters.put(getString(R.string.analytics_dlv_mso_name), mAffiliate.getName());
                    // Visit type and user id depend on whether AffiliateManager reports a
                    // signed-in affiliate. When none does, the user id is put as null.
                    if (AffiliateManager.getInstance().getSignedInAffiliate(getActivity()) != null) {
                        parameters.put(getString(R.string.analytics_dlv_visit_type), getString(R.string.analytics_t_authenticated));
                        parameters.put(getString(R.string.analytics_dlv_user_id), (tkn != null ? tkn.getUuid() : ""));
                    } else {
                        parameters.put(getString(R.string.analytics_dlv_visit_type), getString(R.string.analytics_t_non_authenticated));
                        parameters.put(getString(R.string.analytics_dlv_user_id), null);
                    }

                    // Both events need the token. Without one, the parameters are built but
                    // nothing is sent.
                    if (tkn != null) {
                        // A null hbaStatus becomes an empty string, so both events carry the key.
                        String hbaStatus = AuthManager.getInstance().mEntitlementToken.hbaStatus != null ? AuthManager.getInstance().mEntitlementToken.hbaStatus : "";
                        parameters.put("hba_status", hbaStatus);

                        // Send the sign-in analytics event
                        AnalyticsManager.pushEvent2(getActivity(), getActivity().getString(R.string.analytics_t_mso_signin), parameters);

                        // Send the logged-in event
                        HashMap<String, String> dataMap = new HashMap<>();
                        // The logged-in event uses its own property keys but the same UUID,
                        // affiliate name and hbaStatus as the sign-in event.
                        dataMap.put(getString(R.string.k_uuid_property), tkn.getUuid());
                        dataMap.put(getString(R.string.k_mvpd_name_property), mAffiliate.getName());
                        dataMap.put(getString(R.string.k_hba_status_property), hbaStatus);
                        AnalyticsManager.sendKochavaEvent(dataMap, getString(R.string.ab_event_logged_in));
                    }
                } else {
                    // Show the WebView once the page has been finished loading
                    mWebView.setVisibility(View.VISIBLE);

                    // Hide the loader once the web page has been loaded
                    showContentView();
                }
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description,
                                              String url) {
                super.onReceivedError(view, errorCode, description, url);

                // Unlike onPageStarted, this guard returns before the final setVisibility, so a
                // detached fragment leaves the view untouched.
                if (mWebView == null || getActivity() == null || mSignInActivityListener == null) {
                    return;
                }

                // Handles a token redirect whose target fails to load. It repeats the completion
                // and listener call from onPageStarted, but without the session expiry, alarm or
                // analytics initialization.
                if (url.contains("#access_token")) {
                    // Now that the token has been retrieved, we'll complete the login
                    AuthManager.getInstance().completeSignIn(getActivity(), url, mAffiliate);

                    // Notify the listener of the signed-in affiliate
                    mSignInActivityListener.onAffiliateSignedIn(mAffiliate);

                    // Set attribute in Appboy when the user logs in for the first time
                    if (!AppPreferences.getFlag(getActivity(), "appboy_has_logged_in")){
                        AppPreferences.setFlag(getActivity(), "appboy_has_logged_in");
                        AnalyticsManager.setAppboyBoolean(getActivity(), getString(R.string.ab_custom_attributes_has_logged_in), true);
                    }

                    // Any failing URL makes the WebView visible below, token or not. Only the
                    // token case also swaps the loader for content.
                    showContentView();
                }

                // Show the WebView
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // With no activity there is nowhere to show a dialog, so the load is cancelled at
                // once.
                if (getActivity() == null) {
                    handler.cancel();
                    return;
                }

                // The dialog cannot be dismissed and offers only a cancel button. Every
                // certificate error therefore ends with the load cancelled and the activity
                // finished.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialog));
                builder.setTitle(R.string.notification_error_ssl_cert_invalid);
                builder.setCancelable(false);
                builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        handler.cancel();
                        getActivity().finish();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

        });

        return v;
    }

    @Override
    public void onDetach() {
        // Clean up
        mSignInActivityListener = null;

        // Nulling the view makes the client callbacks return early after detach.
        mWebView = null;

        super.onDetach();
    }

}
