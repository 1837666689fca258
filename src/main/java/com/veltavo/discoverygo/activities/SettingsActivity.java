/*
 * Shows the settings screen. onPostCreate installs the action bar with a Settings title, and on
 * tablets adds a custom view holding a media route button. It then places a SettingsFragment and
 * records a page view. Through ImageTextListener the fragment can restart sign-in, trigger the
 * affiliate image handler, or open two kinds of web page with given text. On back, the activity
 * returns RESULT_OK when streaming over cellular is enabled and RESULT_CANCELED otherwise.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.callbacks.ImageTextListener;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.fragments.SettingsFragment;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/** Activity that displays {@link com.veltavo.discoverygo.fragments.SettingsFragment SettingsFragment}. */
public class SettingsActivity extends BaseDiscoveryActivity implements ImageTextListener {

    /**
     * Request code for starting this screen for a result. RESULT_FIRST_USER is 1, so this is 2.
     */
    public static final int REQUEST_SETTINGS = RESULT_FIRST_USER + 1;

    private String TAG = TagUtils.getTag(getClass());
    private SettingsFragment mSettingsFragment;

    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones recolour with the secondary colour before the layout is set, passing no toolbar;
        // tablets keep the theme colours.
        if (getDeviceForm() == DeviceType.Phone)
            setThemeColors(null, ColorHelper.getSecondaryColor());

        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void onDestroy() {
        mSettingsFragment = null;

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (validateBundles()) {
            // Add the toolbar into the activity
            setSupportActionBar(getToolbar());
            if (getSupportActionBar() != null) {

                // Enable up carrot and set title
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setTitle(R.string.settings);

                if (getDeviceForm() == DeviceType.Tablet) {
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    try {
                        View customNav = LayoutInflater.from(this).inflate(R.layout.toolbar_settings, null, false);
                        // WRAP_CONTENT in both directions together with Gravity.END places the
                        // custom view at the trailing end of the action bar.
                        getSupportActionBar().setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END));
                        MediaRouteButton button = (MediaRouteButton) customNav.findViewById(R.id.btn_media_router);
                        // The media route button from the inflated layout is handed to the base
                        // activity to wire up.
                        addMediaRouterButton(button);
                    }
                    catch (Exception e) {
                        new StringBuilder("Failed to inflate proper toolbar layout: ").append(e.getMessage());
                        // Any failure here returns from onPostCreate, so neither the fragment nor
                        // the page view is added.
                        return;
                    }
                }
            }
            else {
                throw new NullPointerException("Toolbar is missing");
            }

            mSettingsFragment = SettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_settings, mSettingsFragment).commit();

            AnalyticsManager.trackShowView(this,
                    getString(R.string.analytics_pageview_settings),
                    getString(R.string.analytics_screentype_settings),
                    null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls finish() directly and bypasses onBackPressed, so no result is set and
                // the caller gets Activity's default RESULT_CANCELED.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override // ImageTextListener
    public final void onRefresh() {
        // Closes settings before opening sign-in, so leaving sign-in does not return to this
        // screen.
        finish();
        startActivity(IntentFactory.createSignInIntent(this));
    }

    @Override // From ImageTextListener
    public final void showImage(ImageView view) {
        imageAffiliateClickHandler(view);
    }

    @Override // From ImageTextListener
    public final void showTitle(String text) {
        // Opens a web view with the title text as its argument, using the page type named here;
        // showSubtitle below uses SUPPORT_PAGE instead.
        startActivity(IntentFactory.createWebViewIntent(this, WebViewActivity.PageType.NIELSEN, text, null),
                R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override // From ImageTextListener
    public final void showSubtitle(String text) {
        startActivity(IntentFactory.createWebViewIntent(this, WebViewActivity.PageType.SUPPORT_PAGE, text, null),
                R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onBackPressed() {
        setResult(AppPreferences.isStreamingOverCellularEnabled(this) ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }
}
