/*
 * Titled row that differs from TitledNavigationTab only by inflating the settings row layout. Its
 * title, icon and click listener come straight from the constructor.
 */
package com.veltavo.discoverygo.controls.verticalslider.tabs;

import android.view.View;

import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.scigo.R;

public final class SettingsNavigationTab extends TitledNavigationTab {
    public SettingsNavigationTab(int titleResource, int drawableResource, DeviceType deviceForm, View.OnClickListener listener) {
        super(titleResource, drawableResource, deviceForm, listener);
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.row_settings_navigation;
    }
}
