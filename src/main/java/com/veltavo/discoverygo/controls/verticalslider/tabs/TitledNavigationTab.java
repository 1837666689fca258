/*
 * Row whose title and icon are given as resource ids. getTitle and getIconResource are final, so
 * subclasses can change only the layout and other hooks. The title id must name a string resource,
 * and an icon id of 0 makes the base hide the icon view.
 */
package com.veltavo.discoverygo.controls.verticalslider.tabs;

import android.content.Context;
import android.view.View;

import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.controls.verticalslider.base.BaseNavigationTab;

public class TitledNavigationTab extends BaseNavigationTab {
    private int mTitleResource;
    private int mDrawableResource;

    public TitledNavigationTab(int titleResource, int drawableResource, DeviceType deviceForm, View.OnClickListener listener) {
        super(deviceForm, listener);
        mTitleResource = titleResource;
        mDrawableResource = drawableResource;
    }

    @Override
    public final String getTitle(Context context) {
        return context.getResources().getString(mTitleResource);
    }

    @Override
    public final int getIconResource() {
        return mDrawableResource;
    }
}
