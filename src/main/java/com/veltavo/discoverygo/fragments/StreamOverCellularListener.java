/*
 * Reacts to the stream-over-cellular switch by re-tinting it and saving the checked state in
 * AppPreferences, which SettingsFragment reads back to set the row's initial state.
 */
package com.veltavo.discoverygo.fragments;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.util.ColorHelper;

final class StreamOverCellularListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    StreamOverCellularListener(SettingsFragment f) {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Context comes from the fragment's mRootView, set at the end of onCreateDelegateView.
        ColorHelper.tintSwitch(fragment.mRootView.getContext(), (Switch)buttonView);
        AppPreferences.setStreamingOverCellularEnabled(fragment.getActivity(), isChecked);
    }
}
