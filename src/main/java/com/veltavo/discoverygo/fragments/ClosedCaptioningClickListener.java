/*
 * Handles a tap on the closed-captioning row, whose link SettingsFragment takes from the LEGAL
 * front-door entry, by showing it as a subtitle through the host; it logs no analytics.
 */
package com.veltavo.discoverygo.fragments;

import android.view.View;

import com.veltavo.discoverygo.models.settings.SettingsButtonRow;

final class ClosedCaptioningClickListener implements SettingsButtonRow.SettingsButtonRowOnClickListener {
    final SettingsFragment fragment;

    ClosedCaptioningClickListener(SettingsFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View button, String settingButtonLink) {
        if (fragment.mSettingsActivityListener != null) {
            fragment.mSettingsActivityListener.showSubtitle(settingButtonLink);
        }
    }
}
