/*
 * Wires up the player overlay built from an existing layout: back, network logo, share, info, cast
 * button, affiliate logo and an ad countdown with the show name. Clicks are forwarded to an
 * OverlayListener; the back button, the back-arrow layout and the network logo all report
 * onBackClicked. Visibility is driven by two values, mMode (VIDEO or AD) and the public
 * mAdCountdownTime. setMode resets the countdown, and updateVisibility recomputes which child
 * views and the overlay itself are shown.
 */
package com.veltavo.discoverygo.controls.views;

import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.scigo.R;

public final class PlayerOverlayView {

    /**
     * Assigned only at the end of the constructor, so the overlay show/hide calls made during
     * construction find it null and leave the root's visibility as the layout set it.
     */
    public View mRootView;
    public ImageView mNetworkLogo;
    public ImageButton mShareButton;
    public ImageButton mInfoButton;
    public LinearLayout mAdTitleContainerLayout;
    public TextView mAdCountdownTextView;
    /**
     * Callers write this directly and then call updateVisibility to show the new number. Any value
     * above zero shows the countdown container, and zero hides it.
     */
    public long mAdCountdownTime;
    public TextView mShowNameTextView;
    public MediaRouteButton mMediaRouteButton;
    public ImageView mAffiliateImageView;

    private int mMode;

    /**
     * Every view lookup is null-checked except the cast button, so a layout can leave out any
     * control and its wiring is simply skipped.
     */
    public PlayerOverlayView(View rootView, @NonNull final OverlayListener listener) {
        /* Set up listener for back button */
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.btn_video_back);
        LinearLayout backArrowNetworkLogoLayout = (LinearLayout) rootView.findViewById(R.id.back_arrow_network_logo_layout);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBackClicked();
                }
            });
        }

        // Touching the area around the arrow counts as back too, which gives a larger touch target
        // than the arrow alone.
        if (backArrowNetworkLogoLayout != null) {
            backArrowNetworkLogoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBackClicked();
                }
            });
        }

        /* set up listener for network logo */
        mNetworkLogo = (ImageView) rootView.findViewById(R.id.img_network_logo);
        if (mNetworkLogo != null) {
            mNetworkLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBackClicked();
                }
            });
        }

        /* Set up listener for share button */
        mShareButton = (ImageButton) rootView.findViewById(R.id.btn_video_share);
        if (mShareButton != null) {
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShareClicked();
                }
            });
        }

        /* Set up listener for info button */
        mInfoButton = (ImageButton) rootView.findViewById(R.id.btn_video_info);
        if (mInfoButton != null) {
        mInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onInfoClicked();
                }
            });
        }

        /* Capture a reference to the Ad/Show-name container layout to show/hide it based on the ad countdown. */
        mAdTitleContainerLayout = (LinearLayout) rootView.findViewById(R.id.layout_ad_title_container);
        // The countdown and show-name views are looked up only inside this container; if it is
        // missing, both stay null and updateVisibility skips them.
        if (mAdTitleContainerLayout != null) {
            /* Ad countdown and show name. */
            mAdCountdownTextView = (TextView) mAdTitleContainerLayout.findViewById(R.id.txt_ad_countdown);
            mShowNameTextView = (TextView) mAdTitleContainerLayout.findViewById(R.id.txt_show_name);
        }

        mMediaRouteButton = (MediaRouteButton) rootView.findViewById(R.id.btn_media_router);

        mAffiliateImageView = (ImageView) rootView.findViewById(R.id.img_affiliate);
        if (mAffiliateImageView != null) {
            // The affiliate is read once at construction; signing in or out later does not change
            // this logo until a new overlay is built.
            Affiliate affiliate = AffiliateManager.getInstance().getSignedInAffiliate(rootView.getContext());
            if (affiliate != null) {
                ImageLoader.loadImage(rootView.getContext(), affiliate.getLogoWhiteUrl(), mAffiliateImageView);
                mAffiliateImageView.setVisibility(View.VISIBLE);
                mAffiliateImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image view itself is passed on, so the listener can anchor a popup
                        // or animation to it.
                        listener.onAffiliateClicked(mAffiliateImageView);
                    }
                });
            } else {
                mAffiliateImageView.setVisibility(View.GONE);
            }
        }

        // setMode already calls updateVisibility, so the call after it repeats the same work.
        setMode(ViewMode.VIDEO);
        updateVisibility();

        mRootView = rootView;
    }

    /**
     * Plain int constants rather than an enum; setMode accepts any int, and any value other than
     * VIDEO or AD hides share and info and, with no countdown, the overlay.
     */
    public static final class ViewMode {

        public static final int VIDEO = 0x00000001;
        public static final int AD = 0x00000002;
    }

    /**
     * Switching mode always drops any running countdown, so a caller entering AD mode must set
     * mAdCountdownTime and call updateVisibility again to show it.
     */
    public void setMode(int mode) {
        mMode = mode;
        mAdCountdownTime = 0;
        updateVisibility();
    }

    /**
     * Guarded by isOverlayShowing so that a view which is already visible is not set again.
     */
    public void showOverlay() {
        if (mRootView != null) {
            if (!isOverlayShowing()) {
                mRootView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideOverlay() {
        if (mRootView != null) {
            if (isOverlayShowing()) {
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isOverlayShowing() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Share and info are hidden only in AD mode and shown in every other mode.
     */
    public void updateVisibility() {
        /* Ad mode elements */
        if (mMode == ViewMode.AD) {
            if (mShareButton != null) {
                mShareButton.setVisibility(View.GONE);
            }
            if (mInfoButton != null) {
                mInfoButton.setVisibility(View.GONE);
            }
        } else {
            if (mShareButton != null) {
                mShareButton.setVisibility(View.VISIBLE);
            }
            if (mInfoButton != null) {
                mInfoButton.setVisibility(View.VISIBLE);
            }
        }

        // For example, a countdown of 5 writes "5 " into the text view and shows the container; at
        // 0 the container is hidden and the old text stays.
        if (mAdCountdownTime > 0) {
            if (mAdCountdownTextView != null) {
                mAdCountdownTextView.setText(String.valueOf(mAdCountdownTime));
                mAdCountdownTextView.append(" ");
            }
            if (mAdTitleContainerLayout != null) {
                mAdTitleContainerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdTitleContainerLayout != null) {
                mAdTitleContainerLayout.setVisibility(View.GONE);
            }
        }

            /* Handle controls' overall visibility */
        if (mMode == ViewMode.VIDEO || (mAdCountdownTime > 0 && mMode == ViewMode.AD)) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    public interface OverlayListener {
        void onBackClicked();

        void onShareClicked();

        void onInfoClicked();

        void onAffiliateClicked(ImageView affiliateImageView);
    }
}
