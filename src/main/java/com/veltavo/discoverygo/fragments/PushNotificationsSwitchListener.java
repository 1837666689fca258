/*
 * Reacts to the push-notifications switch: it re-tints the switch, updates the Appboy user's push
 * subscription when AppboyManager reports itself enabled, and saves the new state in
 * AppPreferences, which SettingsFragment reads to set the row's initial state.
 */
package com.veltavo.discoverygo.fragments;

import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.appboy.Appboy;
import com.appboy.enums.NotificationSubscriptionType;
import com.veltavo.discoverygo.analytics.AppboyManager;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.util.ColorHelper;

final class PushNotificationsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    PushNotificationsSwitchListener(SettingsFragment f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Tint is reapplied on every toggle; the context comes from the fragment's mRootView,
        // which is set at the end of onCreateDelegateView.
        ColorHelper.tintSwitch(fragment.mRootView.getContext(), (Switch)buttonView);
        AppboyManager appboyManager = AppboyManager.getInstance();
        FragmentActivity activity = fragment.getActivity();
        if (appboyManager.mEnabled) {
            // Checked maps to SUBSCRIBED and unchecked to UNSUBSCRIBED.
            NotificationSubscriptionType subscriptionType = isChecked ? NotificationSubscriptionType.SUBSCRIBED
                    : NotificationSubscriptionType.UNSUBSCRIBED;
            Appboy.getInstance(activity).getCurrentUser().setPushNotificationSubscriptionType(subscriptionType);
        }
        AppPreferences.setPushNotificationsEnabled(fragment.getActivity(), isChecked);
    }
}
