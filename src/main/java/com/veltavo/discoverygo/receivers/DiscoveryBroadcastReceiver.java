/*
 * Handles the broadcast that marks the end of an affiliate session. It logs an analytics event,
 * signs the affiliate out and clears the stored session end time. If the app is on screen, it also
 * opens the home screen with the logged-out flag set.
 */
package com.veltavo.discoverygo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.util.ActivityLifecycleLogger;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class DiscoveryBroadcastReceiver extends BroadcastReceiver {
    public static final String AUTH_SESSION_TTL = "auth_session_ttl";
    public static final String AFFILIATE_LOGOUT = "affiliate_logout";
    private String TAG = TagUtils.getTag(getClass());

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The action is read from the AUTH_SESSION_TTL extra, and it must equal that same constant
        // for any work to happen.
        String action = intent.getStringExtra(AUTH_SESSION_TTL);
        if (action.equals(AUTH_SESSION_TTL)) {
            // Track the analytics event
            AnalyticsManager.trackEventData(AnalyticsManager.EventData.createEvent(context, context.getString(R.string.analytics_t_mso_410)));
            // Sign out of the affiliate
            AuthManager.getInstance().signOutAffiliate(context, new AffiliateManager.LogoutListener() {
                @Override
                public void onLogoutResult(boolean success) { //we don't care what the result was
                    return;
                }
            });
            // Reset the object that holds the affiliate session end time
            AppPreferences.setAuthSessionTtl(context, "");
            // Navigation happens only while the app is visible; otherwise only the sign-out and
            // the reset take place.
            if (ActivityLifecycleLogger.isAppVisible()) {
                Intent launchHome = IntentFactory.createHomeIntent(context, 0);
                launchHome.putExtra(AFFILIATE_LOGOUT, true);
                // NEW_TASK is required because startActivity is called with the receiver's Context
                // rather than an Activity.
                launchHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // SINGLE_TOP reuses the home activity if it is already on top, delivering this
                // intent to it instead of creating another instance.
                launchHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(launchHome);
            }
        }
    }
}
