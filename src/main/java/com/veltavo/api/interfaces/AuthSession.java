/*
 * Reports sign-in state and the token, and publishes authentication changes through a Subject,
 * which callers can both observe and push to.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.interfaces.api.IAccessToken;
import io.reactivex.subjects.Subject;

/**
 * The signed-in session: its token and whether it is authenticated.
 */
public interface AuthSession {
    boolean isAuthenticated();

    IAccessToken getAccessToken();

    Subject<Boolean> getAuthenticationChangedObservable();

    IAccessToken getToken();
}
