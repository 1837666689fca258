/*
 * Handles a tap on the Privacy Policy row by passing the row's link to the host activity as a
 * subtitle, then logging a privacy page view tagged with the settings screen type.
 */
package com.veltavo.discoverygo.fragments;

import android.view.View;

import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.settings.SettingsButtonRow;
import com.veltavo.scigo.R;

final class PrivacyClickListener implements SettingsButtonRow.SettingsButtonRowOnClickListener {
    /**
     * Fragment that built this row; its host listener and activity are read again at each tap, not
     * cached here.
     */
    final SettingsFragment fragment;

    PrivacyClickListener(SettingsFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View button, String settingButtonLink) {
        // Host is null after onDetach, so display is skipped, and the analytics call is skipped
        // when getActivity is null.
        if (fragment.mSettingsActivityListener != null) {
            fragment.mSettingsActivityListener.showSubtitle(settingButtonLink);
        }
        if (fragment.getActivity() == null) {
            return;
        }
        AnalyticsManager.trackEvent(fragment.getActivity(),
                fragment.getActivity().getString(R.string.analytics_pageview_privacy), fragment.getString(R.string.analytics_screentype_settings), null);
    }
}
