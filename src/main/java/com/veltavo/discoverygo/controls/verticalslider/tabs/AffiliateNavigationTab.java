/*
 * Row that shows the signed-in affiliate or, when nobody is signed in, a sign-in button. It passes
 * no click listener to the base and reports itself as not clickable. As a result the slider never
 * moves its band onto this row and its highlight stays off. The only action it offers is the
 * sign-in listener attached to its logo or button. Which branch appears is decided once, when
 * createView runs.
 */
package com.veltavo.discoverygo.controls.verticalslider.tabs;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.controls.verticalslider.base.BaseNavigationTab;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

public final class AffiliateNavigationTab extends BaseNavigationTab {
    private View.OnClickListener mSignInClickListener;

    public AffiliateNavigationTab(View.OnClickListener signInClickListener) {
        // The device type is fixed to phone whatever device is in use.
        super(DeviceType.Phone, null);

        mSignInClickListener = signInClickListener;
    }

    @Override
    public final boolean isClickable() {
        return false;
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.row_affiliate_navigation;
    }

    @Override
    public final View createView(View container) {
        // Super makes the layout so we can unhide stuff
        View sliderView = super.createView(container);
        // The base call inflates row_affiliate_navigation through the overridden
        // getLayoutResource. It also applies the default title, icon and unselected state before
        // the containers are toggled here.
        AffiliateManager affiliateManager = AffiliateManager.getInstance();
        Affiliate affiliate = affiliateManager.getSignedInAffiliate(container.getContext());
        LinearLayout layoutAuthenticatedContainer = (LinearLayout)sliderView.findViewById(R.id.layout_authenticated_container);
        LinearLayout layoutUnauthenticatedContainer = (LinearLayout)sliderView.findViewById(R.id.layout_unauthenticated_container);

        // Exactly one of the two containers is visible: the authenticated one when an affiliate is
        // signed in, the unauthenticated one otherwise.
        if (affiliate != null) {
            layoutAuthenticatedContainer.setVisibility(View.VISIBLE);
            layoutUnauthenticatedContainer.setVisibility(View.GONE);

            // Brand the white logo if we have one, otherwise fallback to just shoving in the name
            String logoWhiteUrl = affiliate.getLogoWhiteUrl();
            TextView txtAffiliateName = (TextView)layoutAuthenticatedContainer.findViewById(R.id.txt_affiliate_name);
            ImageView imgAffiliateLogo = (ImageView)layoutAuthenticatedContainer.findViewById(R.id.img_affiliate);

            // An empty or null white-logo URL falls back to showing the affiliate's name as text.
            // Only the logo, not the name, is wired to the sign-in listener.
            if (!TextUtils.isEmpty(logoWhiteUrl)) {
                ImageLoader.loadImage(imgAffiliateLogo.getContext(), logoWhiteUrl, imgAffiliateLogo);
                imgAffiliateLogo.setVisibility(View.VISIBLE);
                imgAffiliateLogo.setOnClickListener(mSignInClickListener);
                txtAffiliateName.setVisibility(View.GONE);
            } else {
                imgAffiliateLogo.setVisibility(View.GONE);
                txtAffiliateName.setVisibility(View.VISIBLE);
                txtAffiliateName.setText(affiliate.getName());
            }
        } else {
            layoutAuthenticatedContainer.setVisibility(View.GONE);
            layoutUnauthenticatedContainer.setVisibility(View.VISIBLE);

            Button btnSignIn = (Button)layoutUnauthenticatedContainer.findViewById(R.id.btn_sign_in);

            // The button is tinted with the primary colour before its click listener is attached.
            ColorHelper.setBackgroundChildColors(btnSignIn, ColorHelper.getPrimaryColor());

            if (btnSignIn != null)
                btnSignIn.setOnClickListener(mSignInClickListener);
        }

        return sliderView;
    }
}
