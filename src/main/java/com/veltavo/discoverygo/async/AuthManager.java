package com.veltavo.discoverygo.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.api.AbstractAuthProvider;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.controls.api.AccessToken;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.AffiliateErrors;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.StringUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.scigo.R;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * A class that manages authentication tokens internally with the app
 * To retrieve the a token in any of the classes, you can do the following:
 *
 *      AuthManager.getInstance().getToken();
 *
 */
public class AuthManager extends AbstractAuthProvider implements AuthSession {

    final static String TAG = TagUtils.truncateTag(AuthManager.class.getSimpleName());

    /**
     * Twenty-one seconds. AuthFlowRunnable starts its timer with the literal 21000L rather than
     * this constant, so the two values must be changed together.
     */
    private static final long AUTH_TIMEOUT = 21 * 1000;
    /**
     * Upper and lower bounds for mAuthRetryDelay. A successful parse of the authorization response
     * resets the delay to the minimum.
     */
    private static final long AUTH_RETRY_DELAY_MAX = 30;
    private static final long AUTH_RETRY_DELAY_MIN = 0;

    /**
     * Entitlement access token and related objects
     */
    public AccessToken mEntitlementToken;
    /**
     * Listeners waiting on the current token request. TokenDispatcher notifies them and then
     * clears the list while holding a lock on this list.
     */
    public final ArrayList<AuthManager.TokenListener> mTokenResponseListeners = new ArrayList<>();
    /**
     * Holds a single permit. TokenDispatcher releases it after every outcome: token received,
     * error or cancel.
     */
    public final Semaphore mTokenRequestorSemaphore = new Semaphore(1);
    public long mAuthRetryDelay;
    public WebView mWebView;
    public CountDownTimer mAuthTimeoutTimer;
    public Context mContext;
    public Context mActivityContext;

    /**
     * Random state set by buildAuthorizationUrl. parseAuthorizationResponse rejects any response
     * whose state differs from it.
     */
    private String mAuthorizationState;
    private Map mAffiliateLogoUrlLinks;

    /**
     * auth_client_id parsed from the authorization url
     */
    public String mAuthClientId;
    private final io.reactivex.subjects.PublishSubject<Boolean> mOnAuthenticationChanged = io.reactivex.subjects.PublishSubject.create();

    @Override
    public final boolean isAuthenticated() {
        // A token that has no affiliate id does not count as authenticated.
        return mEntitlementToken != null && !Strings.isNullOrEmpty(mEntitlementToken.getAffiliateId());
    }

    @Override
    public final IAccessToken getAccessToken() { return mEntitlementToken; }

    @Override
    public final io.reactivex.subjects.Subject<Boolean> getAuthenticationChangedObservable() {
        return mOnAuthenticationChanged;
    }

    @Override
    public final IAccessToken getToken() {
        return mEntitlementToken;
    }
    /**
     * Returns an instance of AuthManager
     * @return (AuthManager)
     */
    public static synchronized AuthManager getInstance() {
        // The holder class creates the single instance the first time it is accessed.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final AuthManager INSTANCE = new AuthManager();
    }

    /**
     * Returns the authorization url with our API client ID
     * @return (String) AUTHORIZATION_URL
     */
    public final String buildAuthorizationUrl(String url) {
        // A null url is returned as is, and no new authorization state is generated for it.
        if (url != null) {
            // Generate a random authorization state
            RandomSource rand = new RandomSource();
            // 130 random bits written in base 32 give at most 26 characters (130 / 5). The digits
            // are lower case.
            mAuthorizationState = new BigInteger(130, rand.random).toString(32);
            // Cached network codes take priority over those from NetworkRepository.
            String networkCodes = (AppPreferences.getCachedNetworkCodes(mContext) == null ?
                    NetworkRepository.getInstance().getNetworkCodes() : AppPreferences.getCachedNetworkCodes(mContext));
            // String.replace substitutes every occurrence of each placeholder.
            url = url.replace("{clientId}", "YOUR_CLIENT_ID").replace("{redirectUri}", "https://www.streaming-app.example/").replace("{state}", mAuthorizationState).replace("{networksCode}", networkCodes);
            try {
                // The client id is read after substitution. If decoding fails, mAuthClientId keeps
                // its previous value.
                mAuthClientId = (String) StringUtils.parseQuery(url).get("auth_client_id");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        return url;
    }

    /**
     * Class constructor
     */
    private AuthManager() {}

    /**
     * Callback for the results of a token request
     */
    public interface TokenListener {
        void onTokenReceived(AccessToken token);

        void onTokenError(Throwable error);

        void onTokenCancelled();
    }

    public static final class RandomSource {
        SecureRandom random = new SecureRandom();
    }

    /**
     * The parseAuthorizationResponse() method takes the redirected URL after
     * authenticating against an affiliate and parses out the entitlement token.
     * @param authorizationUrlResponse URL to be parsed
     */
    final AccessToken parseAuthorizationResponse(@NonNull String authorizationUrlResponse) {
        Map<String, String> params = new HashMap<>();

        // Cancel any pending requests
        RequestQueueManager.getInstance().cancelAllRequests();

        // The url we got back is encoded, so each key and value is decoded after splitting.
        String decodedResponse = authorizationUrlResponse;

        // Access tokens are only in the URL fragment.  Find it and isolate it.
        String[] urlTokens = decodedResponse.split("#");
        // The response needs exactly one '#'. With no fragment, or more than one '#', null is
        // returned and the current token is unchanged.
        if (urlTokens.length != 2) {
            return null;
        }

        // Each fragment is made up of a k-v pair setting a value.  Deconstruct those.
        String[] values = urlTokens[1].split("&");
        boolean stateMatched = false;

        for (String val : values) {
            // A pair whose value itself contains '=', such as "a=b=c", splits into more than two
            // parts and is skipped.
            String[] s = val.split("=");

            if (s.length == 2) {
                s[0] = decodeComponent(s[0]);
                s[1] = decodeComponent(s[1]);
                // Compare the returned state with our original state
                new StringBuilder("AuthorizationState: ").append(mAuthorizationState);
                // Both key and value are lower-cased before comparing. The generated state is
                // already lower case, so a matching reply still matches after lower-casing.
                if (s[0].toLowerCase().equals("state")) {
                    if (mAuthorizationState != null && s[1].toLowerCase().equals(mAuthorizationState)) {
                        stateMatched = true;
                    } else {
                        // A mismatched state aborts at once, even if token parameters were already
                        // collected.
                        return null;
                    }
                }

                params.put(s[0], s[1]);
            }
        }

        // Only accept a token that answers the authorization request we started
        if (!stateMatched) {
            // A response that carries no state parameter is rejected as well.
            return null;
        }

        // Parameter keys keep their original case when passed to AccessToken.
        mEntitlementToken = new AccessToken((HashMap<String, String>) params);
        new StringBuilder("Token successfully set: ").append(mEntitlementToken.toString());

        mAuthRetryDelay = AUTH_RETRY_DELAY_MIN;
        return mEntitlementToken;
    }

    private static String decodeComponent(String value) {
        try {
            // UTF-8 is always available. The fallback decodes with the platform default charset.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return URLDecoder.decode(value);
        }
    }

    public final void completeSignIn(Context context, String response, Affiliate affiliate) {
        // Now save the token
        if (parseAuthorizationResponse(response) == null) {
            return;
        }
        mAuthRetryDelay = AUTH_RETRY_DELAY_MIN;

        // Add as signed in affiliate for the session
        AffiliateManager.getInstance().mSignedInAffiliate = affiliate;
        AppPreferences.setLastLoggedInAffiliate(context, affiliate);

        /**
         * Setup the app to request ads bumper video on subsequent loads
         */
        AppPreferences.setAdsBumperEnabled(context, true);

        // flush() exists from API 21. Older versions persist cookies through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        // The authentication-changed event is emitted only on a false to true transition of the
        // stored flag.
        if (!AppPreferences.isUserAuthenticated(DiscoveryApplication.getAppContext())) {
            AppPreferences.setUserAuthenticated(DiscoveryApplication.getAppContext(), true);
            mOnAuthenticationChanged.onNext(true);
        }
    }

    public final void clearSignIn(Context context) {
        AppPreferences.setAdsBumperEnabled(context, false);
        AppPreferences.setUserAuthenticated(DiscoveryApplication.getAppContext(), false);
        // Unlike completeSignIn, this emits false even if the user was already signed out.
        mOnAuthenticationChanged.onNext(false);
    }

    /**
     * Joins a request that needs a new token to the waiting listeners; the first one while no token
     * request runs starts one (after the current retry delay), whose outcome TokenDispatcher hands
     * to every waiting listener.
     */
    public final void electTokenRequestor(TokenListener listener) {
        synchronized (mTokenResponseListeners) {
            mTokenResponseListeners.add(listener);
        }
        if (mTokenRequestorSemaphore.tryAcquire()) {
            new Handler(Looper.getMainLooper()).postDelayed(new AuthFlowRunnable(this, new TokenDispatcher(this)), mAuthRetryDelay);
        }
    }

    /**
     * A request that stopped waiting no longer hears of the token.
     */
    public final void onRequestCancelled(TokenListener listener) {
        synchronized (mTokenResponseListeners) {
            mTokenResponseListeners.remove(listener);
        }
    }

    /**
     * Signs out the signed in affiliate, clears cookies and token.
     */
    public final void signOutAffiliate(final Context context, final AffiliateManager.LogoutListener listener) {
        // With a token present, logout completes asynchronously. The local state below is cleared
        // right away, without waiting for the logout result.
        if (mEntitlementToken != null) {
            AffiliateManager affiliateManager = AffiliateManager.getInstance();
            // Wrap the listener to clear the sign in state on success
            AffiliateManager.LogoutListener wrapperListener = new AffiliateManager.LogoutListener() {
                @Override
                public void onLogoutResult(boolean success) {
                    if (success) {
                        clearSignIn(context);
                    }
                    listener.onLogoutResult(success);
                }
            };
            affiliateManager.logoutSignedInAffiliate(context, wrapperListener);
        } else {
            clearSignIn(context);
            listener.onLogoutResult(true);
        }

        mEntitlementToken = null;
        CookieManager.getInstance().removeAllCookie();
        AppPreferences.setLastLoggedInAffiliate(context, null);
        AffiliateManager.getInstance().mSignedInAffiliate = null;
        // Cancel out any requests being processed
        RequestQueueManager.getInstance().cancelAllRequests();
    }

    public interface AffiliateErrorsCallback {
        void onAffiliateErrors(AffiliateErrors errors);
    }

    /**
     * Fetches the affiliate errors and passes them to the callback
     */
    public final void fetchAffiliateErrors(final AffiliateErrorsCallback callback) {
        // This cancels all queued requests, including ones unrelated to affiliate errors.
        RequestQueueManager.getInstance().cancelAllRequests();
        String apiCall = FrontDoorLoader.getInstance().getLink(RelEnum.AFFILIATE_ERRORS);

        // Set up the request and response listeners
        Response.Listener<AffiliateErrors> responseListener = new Response.Listener<AffiliateErrors>() {
            @Override
            public final void onResponse(AffiliateErrors affiliateErrorsResponse) {
                callback.onAffiliateErrors(affiliateErrorsResponse);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                new StringBuilder("Problem obtaining affiliate error: ").append(error.getMessage());
                // Passing null on error makes getAffiliateErrorMessage fall back to the generic
                // message.
                callback.onAffiliateErrors(null);
            }
        };

        RequestQueueManager.getInstance().addToRequestQueue(ApiRequests.getAffiliateErrors(mContext, apiCall, responseListener, errorListener));
    }

    public final String getAffiliateErrorMessage(AffiliateErrors errors, String assetId, String ncid) {
        Map error = null;
        if (errors != null) {
            Map assetIdErrors = errors.getAssetIdErrors();
            Map ncidErrors = errors.getNetworkCodeErrors();

            // An asset id match takes priority over a network code match.
            if (assetId != null && !assetId.isEmpty() && assetIdErrors != null && assetIdErrors.containsKey(assetId)) {
                error = (Map) assetIdErrors.get(assetId);
            } else if (ncid != null && !ncid.isEmpty() && ncidErrors != null && ncidErrors.containsKey(ncid)) {
                error = (Map) ncidErrors.get(ncid);
            }
        }


        String strError;
        if (error != null) {
            // The "status" and "message" entries must be present, otherwise toString() throws
            // NullPointerException.
            Object oCode = error.get("status");
            // The status may arrive as a decimal, for example "403.0", which becomes 403.
            Double dCode = Double.parseDouble(oCode.toString());
            int code = dCode.intValue();
            String.valueOf(code);
            String message = error.get("message").toString();

            if (error.containsKey("details")) {
                String details = error.get("details").toString();
                strError = String.format("%s - %s", message, details);
            } else {
                strError = String.format("%s", message);
            }
        } else {
            // Used when there are no errors or no entry matches either id.
            strError = mContext.getString(R.string.error_no_affiliate_errors);
        }

        return strError;
    }

    public interface AuthorizationCallback {
        void onAuthorized(Context context, Affiliate affiliate, String response);
        void onError();
        void onCancelled();
    }
}
