/*
 * Home row, which the slider selects when no network is current. Its title comes from a string
 * resource. Its icon and unselected background depend on whether the device form is phone.
 */
package com.veltavo.discoverygo.controls.verticalslider.tabs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.controls.verticalslider.base.BaseNavigationTab;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

public final class HomeNavigationTab extends BaseNavigationTab {
    public HomeNavigationTab(DeviceType deviceForm, View.OnClickListener listener) {
        super(deviceForm, listener);
    }

    @Override
    public final String getTitle(Context context) {
        return context.getResources().getString(R.string.navigation_home);
    }

    @Override
    public final int getBackgroundColor(Context context) {
        // Any device form other than phone gets the same background as the base network rows.
        if (mDeviceForm == DeviceType.Phone) {
            return ContextCompat.getColor(context, R.color.navigation_background_default);
        } else {
            return ContextCompat.getColor(context, R.color.navigation_background_network);
        }
    }

    @Override
    public final int getIndicatorColor() {
        return ColorHelper.getSecondaryColor();
    }

    @Override
    public final int getIconResource() {
        // Both choices are drawable ids and therefore positive, so the base never hides this row's
        // icon view.
        return mDeviceForm == DeviceType.Phone ? R.drawable.ic_home_icon_white : R.drawable.ic_home_icon_white_tablet;
    }
}
