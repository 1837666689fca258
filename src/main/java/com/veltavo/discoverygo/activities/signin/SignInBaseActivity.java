/*
 * Base sign-in screen for phone and tablet: the user picks an affiliate from a list, and the
 * affiliate's authorization page then loads in an embedded web view. Two containers hold the list
 * and the web view, and setWebViewVisible keeps exactly one of them visible. The web view fragment
 * is made in onPostCreate and reused by onAffiliateSelected, so that method needs onPostCreate to
 * have run first. A successful affiliate sign-in updates analytics, sets RESULT_OK and finishes.
 * Back closes the web view first, then returns to the road block when sign-in started from it, and
 * otherwise leaves normally or goes home.
 */
package com.veltavo.discoverygo.activities.signin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.appboy.Appboy;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.activities.WebViewActivity;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.fragments.signin.SignInWebViewFragment;
import com.veltavo.discoverygo.callbacks.AffiliateListener;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.analytics.AppboyManager;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.AuthenticationPayload;
import com.veltavo.scigo.R;
import com.google.common.base.Strings;

import java.util.HashMap;

/**
 * This activity for the tablet or phone sign in authorizes a user.
 */
public abstract class SignInBaseActivity extends BaseDiscoveryActivity implements AffiliateListener {
    public static final  int     REQUEST_SIGN_IN                  = 1;
    /**
     * Extra that tells whether sign-in was opened from the road block; it decides where Back and
     * the tablet close button lead.
     */
    public static final  String  BUNDLE_IS_ROADBLOCK_INITIATED    = "is_roadblock_initiated";
    /**
     * False unless the launching intent sets the extra; getBoolean also yields false when the key
     * is absent.
     */
    protected           boolean mIsSignInRoadBlockInitiated;
    private              String TAG      = TagUtils.getTag(getClass());
    private              Bundle bundle;
    /**
     * Affiliate list and web view containers; setWebViewVisible shows one and hides the other.
     */
    private              FrameLayout mSignInAffiliatesContainer;
    private              FrameLayout mSignInWebViewContainer;
    private SignInWebViewFragment mSignInWebViewFragment;

    @Override
    protected boolean isChromecastIconAvailable() {
        // Only phones show the cast icon on this screen.
        return getDeviceForm() == DeviceType.Phone;
    }

    // LIFECYCLE callbacks

    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsSignInRoadBlockInitiated = bundle.getBoolean(BUNDLE_IS_ROADBLOCK_INITIATED);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createMenuForAffiliate(menu, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, so the menu is shown after the affiliate-specific preparation.
        prepareMenuWithAffiliate();
        return true;
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (validateBundles()) {
            // Both containers are looked up after onCreate set the content view; onBackPressed and
            // setWebViewVisible use them without null checks.
            mSignInAffiliatesContainer = (FrameLayout) findViewById(R.id.container_sign_in_affiliates);
            mSignInWebViewContainer = (FrameLayout) findViewById(R.id.container_sign_in_webview);

            // Kept in a field because onAffiliateSelected later sets its affiliate and loads the
            // authorization URL into its web view.
            mSignInWebViewFragment = SignInWebViewFragment.newInstance();
            if (getToolbar() != null) {
                setSupportActionBar(getToolbar());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                // The toolbar is transparent when the application reports multiple items, and uses
                // the secondary theme color otherwise.
                setThemeColors(getToolbar(), DiscoveryApplication.hasMultipleItems() ? ContextCompat.getColor(this, android.R.color.transparent) : ColorHelper.getSecondaryColor());
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.container_sign_in_webview, mSignInWebViewFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // BASE ACTIVITY callbacks

    @Override
    public void onBackPressed() {
        // The result is set to cancelled first; only onAffiliateSignedIn replaces it with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        final boolean isWebViewVisible = mSignInWebViewContainer.getVisibility() == View.VISIBLE;
        // With the web view open, Back only switches back to the affiliate list and stays on this
        // screen.
        if (isWebViewVisible) {
            setWebViewVisible(false);
        } else {
            if (DiscoveryApplication.isEnabled() && mIsSignInRoadBlockInitiated) {
                gotoRoadBlockWebViewActivity(false);
            } else {
                // When this is the task's only activity, it goes to the home page instead of
                // finishing.
                if (!isTaskRoot()) {
                    super.onBackPressed();
                } else {
                    gotoHomePage();
                }
            }
        }
    }

    // INTERFACE AffiliateListener

    @Override
    public final void onWebPageSelected(final String url) {
        gotoWebViewActivity(url);
    }

    @Override
    public final void onForgotPasswordSelected(final String faqUrl) {
        // Opens the FAQ support page at its "#forgot-password" anchor.
        gotoWebViewActivity(faqUrl, WebViewActivity.PageType.SUPPORT_PAGE, "#forgot-password");
    }

    @Override
    public final void onUrlSelected(final String url) {
        gotoWebViewActivity(url, WebViewActivity.PageType.SUPPORT_PAGE, null);
    }

    protected void setWebViewVisible(boolean visible) {
        // The two containers are always opposite: visible true shows the web view and hides the
        // list, false does the reverse; GONE frees the space of the hidden one.
        mSignInWebViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSignInAffiliatesContainer.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onAffiliateSelected(Affiliate mAffiliate) {
        new StringBuilder("onAffiliateClicked(").append(mAffiliate.getId()).append(", ").append(mAffiliate.getName()).append(")");
        final SignInWebViewFragment webViewFragment = mSignInWebViewFragment;
        // The affiliate is stored on the fragment before the URL is built, so the fragment knows
        // which provider it is authorizing.
        webViewFragment.mAffiliate = mAffiliate;
        if (webViewFragment.mAffiliate != null) {
            // The URL comes from the affiliate's AUTHORIZE link; if it is null, no event is logged
            // and nothing loads, but the web view is still shown below.
            final String authorizeUrl = AuthManager.getInstance().buildAuthorizationUrl(webViewFragment.mAffiliate.getLinksHref(RelEnum.AUTHORIZE));
            if (authorizeUrl != null) {
                new HashMap<>();
                // The uuid is sent only when a signed-in affiliate already exists, and is null
                // otherwise.
                final String uuid = AffiliateManager.getInstance().getSignedInAffiliate(webViewFragment.getActivity()) != null
                        ? AuthManager.getInstance().mEntitlementToken.getUuid() : null;
                final HashMap<String, String> loginProperties = new HashMap<>();
                loginProperties.put(webViewFragment.getString(R.string.k_uuid_property), uuid);
                loginProperties.put(webViewFragment.getString(R.string.k_mvpd_name_property), webViewFragment.mAffiliate.getName());
                AnalyticsManager.logEvent(loginProperties, webViewFragment.getString(R.string.ab_event_logged_in));
                webViewFragment.mWebView.loadUrl(authorizeUrl);
            }
        }
        // Switches to the web view whatever the outcome above, so Back can return to the list.
        setWebViewVisible(true);
    }

    @Override
    public final void onAffiliateSignedIn(final Affiliate affiliate) {
        final AppboyManager appboyManager = AppboyManager.getInstance();
        // Reads the uuid from the entitlement token; the token must be set by the time sign-in
        // completes.
        final String uuid = AuthManager.getInstance().mEntitlementToken.getUuid();
        // The Appboy user is changed only while the manager is enabled; the event below is logged
        // either way.
        if (appboyManager.mEnabled) {
            Appboy.getInstance(SignInBaseActivity.this).changeUser(uuid);
        }

        final HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put(getString(R.string.ab_event_mvpd_name_property), affiliate.getName());
        AnalyticsManager.logAppboyEvent(getString(R.string.ab_event_logged_in), eventProperties, SignInBaseActivity.this);

        final String adDeviceId = DiscoveryApplication.getInstance().adDeviceId;
        // The ad id is skipped when it is null, empty, or the literal text "null" in any case.
        if (!Strings.isNullOrEmpty(adDeviceId) && !adDeviceId.equalsIgnoreCase("null")) {
            new StringBuilder("Updating appboy for ").append(getString(R.string.ab_custom_attributes_list_aaid)).append(": ").append(adDeviceId);
            AnalyticsManager.addAppboyArrayValue(SignInBaseActivity.this, getString(R.string.ab_custom_attributes_list_aaid), adDeviceId);
        }

        AnalyticsManager.getDiscoveryEventTracker(this).getTracker().track(AuthManager.getInstance().mEntitlementToken.getUuid(), AuthenticationPayload.ACTION_TYPE.LOGIN);

            new StringBuilder("signed in: ").append(AuthManager.getInstance().mEntitlementToken.getUuid());
            Toast.makeText(SignInBaseActivity.this, getString(R.string.sign_in_successful), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_OK);
            // Phones rebuild their options menu before finishing; tablets do not.
            if(DeviceFormUtils.getDeviceForm(SignInBaseActivity.this) == DeviceType.Phone)
                SignInBaseActivity.this.invalidateOptionsMenu();
            // Finishes with RESULT_OK, so the caller gets the successful sign-in.
            finish();

    }
}
