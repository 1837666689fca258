/*
 * Row for one network: its title is the network's name, and its remote logo is the greyscale
 * variant. The slider reads the public mNetwork field to match this row against the current
 * network's id.
 */
package com.veltavo.discoverygo.controls.verticalslider.tabs;

import android.content.Context;
import android.view.View;

import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.controls.verticalslider.base.BaseNavigationTab;
import com.veltavo.discoverygo.models.api.Network;

public final class NetworkTab extends BaseNavigationTab {

    public Network mNetwork;
    private int mDrawableResource;

    /**
     * Without a drawable resource the icon id stays 0, which makes the base hide the icon view.
     */
    public NetworkTab(Network network, DeviceType deviceForm, View.OnClickListener listener) {
        super(deviceForm, listener);
        mNetwork = network;
    }
    public NetworkTab(Network network, DeviceType deviceForm, int drawableResource, View.OnClickListener listener) {
        super(deviceForm, listener);
        mDrawableResource = drawableResource;
        mNetwork = network;
    }

    @Override
    public final String getTitle(Context context) {
        return mNetwork.getName();
    }

    @Override
    public final String getLogoUrl() {
        return mNetwork.getLogoGreyscaleUrl();
    }

    @Override
    public final int getIconResource() {
        return mDrawableResource;
    }
}
