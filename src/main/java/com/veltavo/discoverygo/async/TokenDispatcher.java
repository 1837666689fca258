/*
 * Sends one authorization outcome to every listener waiting in AuthManager, then frees the request
 * slot. While holding the list's lock, each listener gets the same result and the list is cleared.
 * Releasing the semaphore taken in electTokenRequestor lets the next request start a new flow.
 */
package com.veltavo.discoverygo.async;

import com.veltavo.discoverygo.controls.api.AccessToken;

public final class TokenDispatcher implements AuthManager.TokenListener {
    final AuthManager authManager;


    public TokenDispatcher(AuthManager authManager) {
        this.authManager = authManager;
    }

    @Override
    public final void onTokenReceived(AccessToken token) {
        if (token == null) {
            // A null token is reported as an error, and that path releases the semaphore itself.
            onTokenError(new Throwable("Retrieved token is null!"));
        } else {
            synchronized (authManager.mTokenResponseListeners) {
                for (AuthManager.TokenListener listener : authManager.mTokenResponseListeners) {
                    listener.onTokenReceived(token);
                }
                // A listener added after this clear waits for the next flow, not this result.
                authManager.mTokenResponseListeners.clear();
            }

            authManager.mTokenRequestorSemaphore.release();
        }
    }

    @Override
    public final void onTokenError(Throwable error) {
        synchronized (authManager.mTokenResponseListeners) {
            for (AuthManager.TokenListener listener : authManager.mTokenResponseListeners) {
                listener.onTokenError(error);
            }
            authManager.mTokenResponseListeners.clear();
        }

        authManager.mTokenRequestorSemaphore.release();
    }

    @Override
    public final void onTokenCancelled() {
        synchronized (authManager.mTokenResponseListeners) {
            for (AuthManager.TokenListener listener : authManager.mTokenResponseListeners) {
                listener.onTokenCancelled();
            }
            authManager.mTokenResponseListeners.clear();
        }

        authManager.mTokenRequestorSemaphore.release();
    }
}
