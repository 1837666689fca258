/*
 * Handles a tap on the Nielsen row, whose value SettingsFragment sets from
 * AnalyticsManager.getNielsenId; it passes that value to showTitle, not showSubtitle, and logs no
 * analytics.
 */
package com.veltavo.discoverygo.fragments;

import android.view.View;

import com.veltavo.discoverygo.models.settings.SettingsButtonRow;

final class NielsenClickListener implements SettingsButtonRow.SettingsButtonRowOnClickListener {
    final SettingsFragment fragment;

    NielsenClickListener(SettingsFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View button, String settingButtonLink) {
        if (fragment.mSettingsActivityListener != null) {
            fragment.mSettingsActivityListener.showTitle(settingButtonLink);
        }
    }
}
