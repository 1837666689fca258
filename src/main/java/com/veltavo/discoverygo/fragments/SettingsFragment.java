/*
 * Builds the settings screen: an affiliate sign-in or sign-out area, two preference switches, a
 * run of link rows and a version row, with each interactive row wired to one of this package's
 * listener classes that call back into this fragment. The host activity must implement
 * ImageTextListener; onAttach stores it, onDetach clears it, and the listeners null-check it
 * before use. updateSignInState picks the signed-in or signed-out layout from AffiliateManager and
 * runs again after a sign-out completes. View references are set in onCreateDelegateView and
 * cleared in onDestroyView.
 */
package com.veltavo.discoverygo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.callbacks.ImageTextListener;
import com.veltavo.discoverygo.controls.views.settings.SettingsLinearLayout;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.settings.SettingsButtonRow;
import com.veltavo.discoverygo.models.settings.SettingsSwitchRow;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.AuthenticationPayload;
import com.veltavo.scigo.R;

/**
 * Settings screen: affiliate sign-in state, preference switches and informational links.
 * Layout: {@link R.layout#fragment_settings}
 */
public final class SettingsFragment extends BaseDiscoveryFragment {

    private String TAG = TagUtils.getTag(getClass());

    /**
     * Row container that onCreateDelegateView fills through addRow; cleared in onDestroyView.
     */
    private SettingsLinearLayout mSettingsContainer;
    private Button mSignInOutButton;
    /**
     * updateSignInState shows one of these and hides the other: the unauthenticated one when no
     * affiliate is signed in, the authenticated one otherwise.
     */
    private LinearLayout mUnauthenticatedContainer, mAuthenticatedContainer;

    /**
     * Logo and name views; for a signed-in affiliate only one is visible, depending on whether a
     * logo URL exists.
     */
    private ImageView mAffiliateImageView;
    private TextView mAffiliateNameTextView;

    /**
     * Host activity cast in onAttach and set to null in onDetach; package-private so the row
     * listeners can reach it and null-check it.
     */
    ImageTextListener mSettingsActivityListener;

    /**
     * Set only after every row has been added; the switch listeners read its context each time
     * they tint a switch.
     */
    View mRootView;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes a host without ImageTextListener fail at attach time with a
        // ClassCastException naming the activity, rather than at the first tap.
        try {
            mSettingsActivityListener = (ImageTextListener)activity;
        }
        catch (ClassCastException classCastException) {
            throw new ClassCastException(activity.toString()
                    + " must implement ISettingsActivityListener");
        }
    }

    @Override
    protected View onCreateDelegateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                                        @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the returned view is not added to container here.
        final View rootView = inflater.inflate(R.layout.fragment_settings_go, container, false);

        mSettingsContainer =
                (SettingsLinearLayout) rootView.findViewById(R.id.container_setting_rows);
        mSignInOutButton = (Button) rootView.findViewById(R.id.btn_signinout);
        mUnauthenticatedContainer = (LinearLayout) rootView.findViewById(R.id.container_unauthenticated);
        mAuthenticatedContainer = (LinearLayout) rootView.findViewById(R.id.container_authenticated);
        mAffiliateImageView = (ImageView) rootView.findViewById(R.id.img_affiliate);
        mAffiliateNameTextView = (TextView) rootView.findViewById(R.id.txt_affiliate_name);


        //Show the affiliate sign-in or sign-out state.
        updateSignInState();

        // Configure rows - streaming/push Notifications
        final SettingsSwitchRow streamOverCellularRow =
                new SettingsSwitchRow(getActivity().getResources()
                        .getString(R.string.stream_video_over_cellular), new StreamOverCellularListener(this));
        // Each switch starts from its saved preference, which its listener writes back on every
        // toggle.
        streamOverCellularRow.setIsChecked(AppPreferences.isStreamingOverCellularEnabled(getActivity()));
        mSettingsContainer.addRow(streamOverCellularRow);

        final SettingsSwitchRow notificationsRow =
                new SettingsSwitchRow(getActivity().getResources()
                        .getString(R.string.push_notifications), new PushNotificationsSwitchListener(this));
        notificationsRow.setIsChecked(AppPreferences.isPushNotificationsEnabled(getActivity()));
        mSettingsContainer.addRow(notificationsRow);

        //Configure rows - About/Help/ClosedCaptioning/Privacy/Terms/ContactUs/Nielsen
        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.about),
                new AboutClickListener(this), FrontDoorLoader.getInstance().getLink(RelEnum.ABOUT)));

        // Each button row takes a label, a click listener and a link that FrontDoorLoader looks up
        // by RelEnum; Help uses the FAQ entry.
        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.help_faq),
                new HelpClickListener(this), FrontDoorLoader.getInstance().getLink(RelEnum.FAQ)));

        // Closed-captioning row uses the LEGAL front-door link.
        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.online_closed_captioning),
                new ClosedCaptioningClickListener(this), FrontDoorLoader.getInstance().getLink(RelEnum.LEGAL)));

        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.privacy_policy),
                new PrivacyClickListener(this), FrontDoorLoader.getInstance().getLink(RelEnum.PRIVACY)));

        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.terms_and_conditions),
                new TermsClickListener(this), FrontDoorLoader.getInstance().getLink(RelEnum.TERMS)));

        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.contact_us_send_feedback),
                new ContactClickListener(this), FrontDoorLoader.getInstance().getLink(RelEnum.CONTACT)));

        // Nielsen row carries the Nielsen id from AnalyticsManager in place of a front-door link.
        mSettingsContainer.addRow(new SettingsButtonRow(getActivity().getResources()
                .getString(R.string.about_nielsen_measurement),
                new NielsenClickListener(this), AnalyticsManager.getNielsenId()));

        String versionName = DiscoveryApplication.getVersionName(getActivity());
        int versionCode = DiscoveryApplication.getVersionCode(getActivity());

        // Display-only row with no listener and no link; for example, a version_name text of
        // "Version", name "2.1.0" and code 210 format to "Version: 2.1.0 (210)".
        mSettingsContainer.addRow(new SettingsButtonRow(
                String.format("%s: %s (%d)", getString(R.string.version_name), versionName, versionCode), null, null));

        // Tint the sign in/out button
        ColorHelper.tintDrawable(mSignInOutButton.getBackground(), ColorHelper.getPrimaryColor());

        // Stored after all rows exist, since the switch listeners dereference it on each toggle.
        mRootView = rootView;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped here because a fragment can outlive its view;
        // onCreateDelegateView sets them again. mRootView is not among those cleared.
        mSettingsContainer = null;
        mSignInOutButton = null;
        mUnauthenticatedContainer = null;
        mAuthenticatedContainer = null;
        mAffiliateImageView = null;
        mAffiliateNameTextView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the row listeners' null checks skip host calls once the fragment is detached.
        mSettingsActivityListener = null;
        super.onDetach();
    }

    /**
     * Reads the signed-in affiliate and configures the button and containers to match. It touches
     * the view fields, so it is only usable between onCreateDelegateView and onDestroyView.
     */
    protected void updateSignInState() {
        final FragmentActivity activity = getActivity();
        final Affiliate affiliate = AffiliateManager.getInstance().getSignedInAffiliate(activity);
        if (affiliate == null) {
            // When detached with no affiliate, nothing changes: the button keeps whatever text and
            // listener it already had.
            if (activity != null) {
                mSignInOutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sign-in is handed to the host activity through onRefresh.
                        mSettingsActivityListener.onRefresh();
                    }
                });

                mSignInOutButton.setText(getResources().getString(R.string.sign_in));

                mUnauthenticatedContainer.setVisibility(View.VISIBLE);
                mAuthenticatedContainer.setVisibility(View.GONE);
            }
        } else {
            mSignInOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loader stays up until the logout callback calls showContentView, which
                    // happens only while the view still exists.
                    showLoaderView();
                    // Analytics go out before signOutAffiliate, while getSignedInAffiliate can
                    // still return the affiliate whose id the logout tracker records.
                    AnalyticsManager.trackEventData(AnalyticsManager.EventData.createEvent(getActivity(),
                            getString(R.string.analytics_t_mso_signout)));
                    (AnalyticsManager.getDiscoveryEventTracker(getActivity())).getAuthenticationTracker().track(
                            AffiliateManager.getInstance().
                                    getSignedInAffiliate(getActivity()).getId(),
                            AuthenticationPayload.ACTION_TYPE.LOGOUT);
                    // Uses the activity captured when the listener was set up, not getActivity at
                    // tap time, so the callback has a non-null activity to post to.
                    AuthManager.getInstance().signOutAffiliate(activity,
                            new AffiliateManager.LogoutListener() {
                        @Override
                        public void onLogoutResult(boolean success) {
                            // UI updates from the logout result are posted to the main thread with
                            // runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast shows the success message whatever the success
                                    // flag says; the rows follow only while the view is there.
                                    if (getView() != null) {
                                        // After a successful sign-out this rerun finds no
                                        // affiliate and switches to the sign-in layout.
                                        updateSignInState();
                                        SettingsFragment.this.showContentView();
                                    }
                                    Toast.makeText(activity,
                                            activity.getString(R.string.sign_out_successful),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
            mSignInOutButton.setText(getResources().getString(R.string.sign_out));

            mUnauthenticatedContainer.setVisibility(View.GONE);
            mAuthenticatedContainer.setVisibility(View.VISIBLE);

            // A non-empty logo URL loads the logo and hands the image view to the host; a null or
            // empty URL shows the affiliate name instead.
            final String logoUrl = affiliate.getLogoWhiteUrl();
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.loadImage(mAffiliateImageView.getContext(), logoUrl, mAffiliateImageView);
                mAffiliateImageView.setVisibility(View.VISIBLE);
                // Host receives the image view itself once loading has been started.
                mSettingsActivityListener.showImage(mAffiliateImageView);
                mAffiliateNameTextView.setVisibility(View.GONE);
            } else {
                mAffiliateImageView.setVisibility(View.GONE);
                mAffiliateNameTextView.setVisibility(View.VISIBLE);
                if(mAffiliateNameTextView != null) {
                    mAffiliateNameTextView.setText(affiliate.getName()); //Show Name
                }
            }
        }
    }
}
