/*
 * A settings row for a toggle that keeps a title, the checked-change listener passed in, and a
 * checked flag, and reports the SWITCH row type.
 */
package com.veltavo.discoverygo.models.settings;

import android.widget.CompoundButton;

import com.veltavo.discoverygo.enums.SettingsRowType;

public class SettingsSwitchRow extends BaseSettingsRow {

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    /**
     * False until setIsChecked is called.
     */
    private boolean mIsChecked;

    public SettingsSwitchRow(String title, CompoundButton.OnCheckedChangeListener listener) {
        mTitle = title;
        mCheckedChangeListener = listener;
    }

    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return mCheckedChangeListener;
    }

    @Override
    public SettingsRowType getSettingsType() {

        return SettingsRowType.SWITCH;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }
}
