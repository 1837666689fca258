/*
 * Completes a logout request. It clears the manager's in-memory signed-in affiliate, clears the
 * stored sign-in through AuthManager only when the response is true, and then reports that value
 * to the caller's listener.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.veltavo.discoverygo.async.AuthManager;

public final class LogoutResponseListener implements Response.Listener {

	final AffiliateManager affiliateManager;
	final Context context;
	final AffiliateManager.LogoutListener listener;

	public LogoutResponseListener(AffiliateManager affiliateManager, Context context, AffiliateManager.LogoutListener listener){
		this.affiliateManager = affiliateManager;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object response)
	{
		// The response must be a non-null Boolean; AffiliateManager always passes Boolean.TRUE.
		final Boolean booleanLogoutResponse = (Boolean) response;
		String msg = String.format("logoutSignedInAffiliate.onResponse(%s)", booleanLogoutResponse.toString());

		// Cleared whatever the result, so the next getSignedInAffiliate call reads the affiliate
		// back from preferences.
		affiliateManager.mSignedInAffiliate = null;
		if (booleanLogoutResponse) {
			AuthManager.getInstance().clearSignIn(context);
		}
		// The listener is told last, so by the time it runs the sign-in state has already been
		// updated.
		listener.onLogoutResult(booleanLogoutResponse);
	}
}
