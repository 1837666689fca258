/*
 * Non-clickable row that shows only the logo of the current network, or of the first network when
 * none is current. It replaces the base createView entirely, so no title is set and the base keeps
 * no view references. As a result, select and setSelected have no visible effect on this row. The
 * logo URL is read only once, when the view is created.
 */
package com.veltavo.discoverygo.controls.verticalslider.tabs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;

public final class NetworkLogoTab extends TitledNavigationTab {
    public NetworkLogoTab(DeviceType deviceForm) {
        // The title and icon arguments go unused, because createView here reads neither of them.
        // No click listener is passed.
        super(R.string.blank, 0, deviceForm, null);
    }

    @Override
    public final View createView(View container) {
        Context context = container.getContext();
        int layoutResource = getLayoutResource();

        View sliderView = View.inflate(context, layoutResource, null);
        ImageView navigationIconImageView = (ImageView)sliderView.findViewById(R.id.img_navigation_icon);

        // Without a network no image is loaded, and the icon view keeps whatever the layout
        // provides.
        if (navigationIconImageView != null && getLogoUrl() != null) {
            ImageLoader.loadImage(context, getLogoUrl(), navigationIconImageView);
        }

        return sliderView;
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.row_network_logo;
    }

    @Override
    public final String getLogoUrl() {
        NetworkRepository networkRepository = NetworkRepository.getInstance();
        Network currentNetwork = networkRepository.getCurrentNetwork();
        // Falls back to the first network when none is current; with neither there is no logo.
        Network network = currentNetwork != null ? currentNetwork : networkRepository.getFirstNetwork();
        return network == null ? null : network.getLogoImageLink(RelEnum.IMAGE_ORIGINAL);
    }

    @Override
    public final boolean isClickable() {
        return false;
    }
}
