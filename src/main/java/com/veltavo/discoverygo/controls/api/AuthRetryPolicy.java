package com.veltavo.discoverygo.controls.api;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.util.DateUtils;

import java.util.concurrent.Semaphore;

/**
 * Class to handle retry policy for api requests.
 * Requests a new entitlement token and waits for it before the request is retried.
 */
public class AuthRetryPolicy extends DefaultRetryPolicy implements AuthManager.TokenListener {

    // How long we will allow the current request to be tried
    public static final int MAX_REQUEST_TIMEOUT = 20000;
    public static final int MAX_RETRIES = 5;
    private static final String TAG = AuthRetryPolicy.class.getSimpleName();
    private final Context mContext;
    private final Semaphore mSemaphore;
    private int mRetryCount;
    private boolean mSignInRequired;

    public AuthRetryPolicy(Context context) {
        // A 20 s timeout with backoff multiplier 1, so the timeout does not grow between retries;
        // the retry limit is enforced by mRetryCount instead.
        super(MAX_REQUEST_TIMEOUT, 0, 1);
        mContext = context;
        // Zero permits, so acquire blocks until one of the token callbacks releases it.
        mSemaphore = new Semaphore(0);
        mRetryCount = 0;
        mSignInRequired = false;
    }

    @Override
    public final void retry(final VolleyError error) throws VolleyError {
        // Post-increment compares the old value, so retries continue until six have already run,
        // and the seventh call throws the original error.
        if (mRetryCount++ > MAX_RETRIES) {
            throw error;
        }
        // The shared delay is reset on the first retry of each request, so the backoff restarts
        // for every new request.
        if (mRetryCount == 1) {
            // reset the delay to 0 for the first retry of this request
            AuthManager.getInstance().mAuthRetryDelay = 0;
        }

        // Only auth failures and no-connection errors trigger a token refresh; any other error is retried at
        // once without waiting.
        if (error instanceof AuthFailureError || error instanceof NoConnectionError) {
            String.format("Attempting to request new token...retry count: %d", mRetryCount);

            // Drops any permit left over from an earlier callback before this request is listed,
            // so a token callback that comes at once still leaves its permit for the wait below.
            mSemaphore.drainPermits(); // make sure the semaphore is locked
            // Elect a token requestor (only one token request runs at any given time) so we don't repeat the same request multiple times
            AuthManager.getInstance().electTokenRequestor(this);

            // calculate the next retry delay time
            if (AuthManager.getInstance().mAuthRetryDelay == 0) {
                AuthManager.getInstance().mAuthRetryDelay += 1;
            } else {
                // Converts the stored milliseconds to seconds and doubles them, since 2^(log2 s +
                // 1) = 2s; for example 4000 ms gives 8 s.
                AuthManager.getInstance().mAuthRetryDelay = Math.round(Math.pow(2, (Math.log10(DateUtils.millisToSeconds(AuthManager.getInstance().mAuthRetryDelay)) / Math.log10(2)) + 1));
            }

            // Cap at 30 s: after 1, 2, 4, 8 and 16, the next 32 is clamped to 30.
            if (AuthManager.getInstance().mAuthRetryDelay > 30) {
                // cap out the delay time at a max of 30 seconds
                AuthManager.getInstance().mAuthRetryDelay = 30;
            }

            // turn it into milliseconds
            AuthManager.getInstance().mAuthRetryDelay = DateUtils.secondsToMillis(AuthManager.getInstance().mAuthRetryDelay);

            // wait for the token response; if signing in is required we'll throw an exception
            try {
                mSemaphore.acquire(); // wait for a response from AuthManager for the request
            } catch (InterruptedException e) {
                // removing this request from the retry list b/c it is no longer running
                AuthManager.getInstance().onRequestCancelled(this);
            }

            // Only onTokenCancelled sets this flag, and it is never cleared, so later retries on
            // this policy also throw.
            if (mSignInRequired) { // if we couldn't renew the authentication token without signing in again
                throw new SignInRequiredException();
            }
        }
    }

    @Override
    public final void onTokenReceived(AccessToken token) {
        // One permit wakes the single thread waiting in retry for this request.
        mSemaphore.release(); // this will notify any waiting requests to proceed with the request
    }

    @Override
    public final void onTokenError(Throwable throwable) {
        mSemaphore.release(); // this will notify any waiting requests to proceed with the request
    }

    @Override
    public final void onTokenCancelled() {
        mSignInRequired = true;
        mSemaphore.release(); // this will notify any waiting requests to proceed with the request
    }
}
