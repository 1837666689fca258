/*
 * Base activity that the app's screens extend: it puts each screen's layout in a shared frame with
 * a progress bar and an error page, watches connectivity, notices entitlement-token changes, and
 * opens other screens with fade or slide transitions. Lifecycle hooks manage shared state.
 * onResume registers the connectivity receiver and makes this activity the auth manager's context;
 * onPause unregisters the receiver and snapshots the token so the next onResume can spot a change.
 * Playing a video goes through gotoVideoPlayerPage, which may detour through cellular dialogs or a
 * sign-in or settings screen; the pending video is parked in this activity's own intent and picked
 * up again in onActivityResult, which reloads it before starting the player. onSessionInvalidated
 * runs an in-place web re-authorisation and recreates the activity once it succeeds.
 */
package com.veltavo.discoverygo.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.comscore.analytics.comScore;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.genres.GenreShowsActivity;
import com.veltavo.discoverygo.activities.genres.GenresActivity;
import com.veltavo.discoverygo.activities.home.HomePhoneActivity;
import com.veltavo.discoverygo.activities.home.HomeTabletActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerTabletActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerTabletActivity;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.async.ConnectivityUtils;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.analytics.AppboyManager;
import com.veltavo.discoverygo.analytics.ComscoreTracker;
import com.veltavo.discoverygo.chromecast.ChromecastControllerActivity;
import com.veltavo.discoverygo.controls.api.AccessToken;
import com.veltavo.discoverygo.controls.intents.ExternalIntents;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.controls.views.AuthWebViewClient;
import com.veltavo.discoverygo.controls.views.ErrorMessageView;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.loaders.ErrorMessageProvider;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.AffiliateErrors;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Message;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.BitmapUtils;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must supply their layout through setContentView(int), because the view-based
 * overloads throw. They must also implement validateBundles.
 */
public abstract class BaseDiscoveryActivity extends ChromecastControllerActivity {

    /**
     * Key under which a video waiting for sign-in or settings is stored in this activity's own
     * intent extras. It is not passed to the started screen; onActivityResult reads it back and
     * then removes it.
     */
    public static final String EXTRA_VIDEO_TO_PLAY = "video_to_play";
    /**
     * Tag built from the runtime subclass's simple name, so each concrete screen logs under its
     * own truncated name.
     */
    private final String TAG = TagUtils.truncateTag(getClass().getSimpleName());

    /**
     * Starts true and is set true again whenever onStart opens a new Appboy session. onResume uses
     * it once to request an in-app message refresh and then clears it, so there is at most one
     * refresh per opened session.
     */
    private boolean mRefreshData = true;
    /**
     * Set by the first onSessionInvalidated call and cleared only when re-authorisation succeeds.
     * While it is true, further invalidations are ignored and every onPause signs the affiliate
     * out.
     */
    private boolean mSigninRequired = false;
    /**
     * Becomes true in onDestroy and never resets, so code holding a reference to this activity can
     * ask isActivityDestroyed before touching it.
     */
    private boolean mActivityIsDestroyed = false;

    /**
     * Loader that re-fetches the video after sign-in or settings. It is kept in a field so
     * onDestroy can cancel a load that is still running.
     */
    ContentLoader2 mVideoToPlayAfterSignInTask;
    /**
     * Access-token string captured in onCreate and onPause. onResume compares it with the token
     * AuthManager holds now.
     */
    private String mCurrentEntitlementToken;
    /**
     * Once true, many dialogs, failed results and cancelled loads finish this activity instead of
     * leaving it on screen.
     */
    private boolean mIsDeeplinked;
    /**
     * This field, mContainer and mProgressBar are assigned only in setContentView(int). Until then
     * they are null, and the show*View methods do nothing.
     */
    private ErrorMessageView mErrorPageView;
    private View mContainer;
    private ProgressBar mProgressBar;
    /**
     * Web view that runs the in-place re-authorisation, inflated on demand by
     * onSessionInvalidated.
     */
    private WebView mSignInWebView;
    protected Affiliate mSignedInAffiliate;
    protected TextView mDividerCharacter;
    protected Toolbar mToolbar;
    protected ImageView mAffiliateImageView;
    protected String mAffiliateImageUrl;
    /**
     * Built in onCreate with only the connectivity-change action and reused on every registration
     * in onResume.
     */
    protected IntentFilter mConnectivityIntentFilter;

    /**
     * Re-checks the network on each connectivity broadcast, so losing the connection brings up the
     * network error page at once.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            checkNetworkConnection(context);
        }
    };


    @Override
    protected void onDestroy() {
        // Cancels a post-sign-in video reload that may still be running before the activity is
        // torn down.
        if (mVideoToPlayAfterSignInTask != null)
            mVideoToPlayAfterSignInTask.cancel();
        mActivityIsDestroyed = true;
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return mActivityIsDestroyed;
    }

    @Override
    protected boolean isChromecastIconAvailable() {
        return true;
    }

    @Override
    protected boolean isChromecastMenuItemEnabled() {
        // The cast menu item is enabled only on phones.
        return getDeviceForm() == DeviceType.Phone;
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, R.anim.fade_in, R.anim.fade_out);
    }

    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        super.startActivity(intent);
        // overridePendingTransition must come straight after startActivity or finish to apply to
        // that transition, which is why both wrappers call it here.
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finish() {
        finish(R.anim.fade_in, R.anim.fade_out);
    }

    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Locks phones to portrait and tablets to landscape, letting the sensor flip between the two
     * portrait or two landscape ways. Any other device form keeps the default orientation.
     */
    protected void initOrientationSettings() {
        switch (getDeviceForm()) {
            case Phone:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Tablet:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is requested before anything else in onCreate.
        initOrientationSettings();

        // Until the splash has initialized the app, every activity other than Splash restarts through Splash
        if (!(this instanceof SplashActivity) && !DiscoveryApplication.getInstance().mIsSplashInitialized) {
            startActivity(IntentFactory.createSplashIntent(this));
            // finish() only schedules the teardown. The rest of onCreate still runs below, so the
            // filter and token snapshot are set up even on a screen that is being redirected to
            // Splash.
            finish();
        }

        // The filter is created once here and registered again on every resume.
        mConnectivityIntentFilter = new IntentFilter();
        mConnectivityIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Takes the first token snapshot for the onResume comparison.
        updateCurrentEntitlementToken();
        // The setter can only turn a false flag on, so this call leaves the flag false; subclasses
        // can set it to true afterwards.
        setIsDeeplinked(false);
    }

    /**
     * Implemented by each screen to check the extras it was started with.
     */
    protected abstract boolean validateBundles();

    @Override
    protected void onResume() {
        super.onResume();

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once and checkNetworkConnection runs right away. The matching unregister is in onPause.
        registerReceiver(mIntentReceiver, mConnectivityIntentFilter);
        // The screen in view hosts the re-authorisation's web sign-in (its dialogs and sign-in).
        AuthManager.getInstance().mActivityContext = this;

        // comScore foreground and background calls are made only while a streaming tag exists;
        // onPause mirrors this check.
        if (ComscoreTracker.getInstance().mStreamingTag != null) {
            comScore.onEnterForeground();
        }

        // The token check runs only when the network is available; offline, checkNetworkConnection
        // has already shown the error page.
        if (checkNetworkConnection(this) == true) {
            AccessToken currentToken = AuthManager.getInstance().mEntitlementToken;
            // onAuthenticationChanged fires when the snapshot and the live token differ, and also
            // whenever either one is null. For example, if the screen paused holding "abc" and the
            // user signed in again elsewhere so the token is now "xyz", the strings differ and it
            // fires. If the user is signed out and both values are null, it fires on every resume.
            if (getCurrentEntitlementToken() == null || currentToken == null || !getCurrentEntitlementToken().equals(currentToken.getAccessToken())) {
                onAuthenticationChanged();
            }
        }

        // Appboy in-app messages are wired up only after the splash has initialised the app.
        // Registration here is undone by the unregister call in onPause.
        if (DiscoveryApplication.getInstance().mIsSplashInitialized) {
            if (AppboyManager.getInstance().mEnabled) {
                AppboyInAppMessageManager.getInstance().registerInAppMessageManager(this);
            }

            // Requests the refresh only for the first resume after onStart opened a new session.
            if (mRefreshData) {
                if (AppboyManager.getInstance().mEnabled) Appboy.getInstance(this).requestInAppMessageRefresh();
                mRefreshData = false;
            }
        }

        // The affiliate logo is re-read on every resume, because sign-in state can change while
        // another screen is in front.
        prepareMenuWithAffiliate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registerReceiver in onResume; the receiver is registered only between
        // resume and pause.
        unregisterReceiver(mIntentReceiver);

        if (ComscoreTracker.getInstance().mStreamingTag != null) {
            comScore.onExitForeground();
        }

        // Saves the token as it stands when leaving, so the next onResume can tell whether it
        // changed meanwhile.
        updateCurrentEntitlementToken();

        if (AppboyManager.getInstance().mEnabled) AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(this);

        // If a re-authorisation is still pending when the screen leaves the foreground, the
        // affiliate is signed out; the listener ignores the result.
        if (mSigninRequired) {
            AuthManager.getInstance().signOutAffiliate(this, new AffiliateManager.LogoutListener() {
                @Override
                public void onLogoutResult(boolean success) {
                }
            });
        }

        AnalyticsManager.releaseDiscoveryEventTracker();
    }

    public boolean isDeeplinked() {
        return mIsDeeplinked;
    }

    /**
     * Only takes effect while the flag is still false; once set to true it stays true
     * for the lifetime of the activity.
     */
    public void setIsDeeplinked(boolean isDeeplinked) {
        if (!mIsDeeplinked) {
            mIsDeeplinked = isDeeplinked;
        }
    }

    /**
     * Copies the access-token string from AuthManager, or null when AuthManager holds no token.
     */
    private void updateCurrentEntitlementToken() {
        AccessToken currentToken = AuthManager.getInstance().mEntitlementToken;
        mCurrentEntitlementToken = (currentToken != null) ? currentToken.getAccessToken() : null;
    }

    public String getCurrentEntitlementToken() {
        return mCurrentEntitlementToken;
    }

    /**
     * The base version only refreshes the snapshot. It is public and non-final, so screens can
     * extend it to reload data when the signed-in state changes.
     */
    public void onAuthenticationChanged() {
        String currentToken = mCurrentEntitlementToken;
        updateCurrentEntitlementToken();
        String.format("onAuthenticationChanged - Old token: %s", currentToken);
        String.format("onAuthenticationChanged - New token: %s", mCurrentEntitlementToken);
    }

    /**
     * Asks DeviceFormUtils on every call; the value is not cached here.
     */
    protected DeviceType getDeviceForm() {
        return DeviceFormUtils.getDeviceForm(this);
    }

    public final Toolbar getToolbar() {
        // The toolbar is looked up once and cached. The first of getToolbar or getRoadBlockToolbar
        // to run therefore decides the navigation icon, and later calls to the other one return
        // the same toolbar unchanged.
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // Colours are applied before the null check; setToolbarThemeColors also sets the
            // status bar even when no toolbar is found.
            setToolbarThemeColors(mToolbar);
            if (mToolbar != null) mToolbar.setNavigationIcon(R.drawable.ic_action_back_white);
        }
        return mToolbar;
    }

    protected final Toolbar getRoadBlockToolbar() {
        // When DiscoveryApplication.isEnabled() is false this behaves exactly like getToolbar.
        // Otherwise the toolbar gets the roadblock close icon instead of the back arrow.
        if (!DiscoveryApplication.isEnabled()) {
            return getToolbar();
        } else {
            if (mToolbar == null) {
                mToolbar = (Toolbar) findViewById(R.id.toolbar);
                setToolbarThemeColors(mToolbar);
                if (mToolbar != null)
                    mToolbar.setNavigationIcon(R.drawable.roadblock_button_close);
            }
            return mToolbar;
        }
    }

    private void setToolbarThemeColors(Toolbar toolbar) {
        // Toolbar and status-bar colours come from the secondary colour only when hasMultipleItems
        // is false; otherwise they are left unchanged.
        if (!DiscoveryApplication.hasMultipleItems()) {
            setThemeColors(toolbar, ColorHelper.getSecondaryColor());
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Every screen is wrapped in activity_discovery, which supplies the progress bar, the
        // content container and the error area.
        super.setContentView(R.layout.activity_discovery);

        mProgressBar = (ProgressBar) findViewById(R.id.custom_progressbar);
        mContainer = findViewById(R.id.container_activity_layout);
        ViewGroup root = (ViewGroup) findViewById(R.id.container_activity_layout);
        // The layout's parameters are resolved against container_activity, but the inflated view
        // is added to container_activity_layout, which is the same view held in mContainer.
        View contentView = getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.container_activity), false);
        root.addView(contentView);

        // The error page wraps container_activity_error and is shown or hidden by the show*View
        // methods.
        mErrorPageView = new ErrorMessageView(findViewById(R.id.container_activity_error));
    }

    @Override
    public final void setContentView(View view) {
        // Delegates to the two-argument overload, so this call throws as well.
        setContentView(view, null);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        // Any attempt to set an already-built view fails at runtime, which forces every screen
        // through the layout-id path that builds the shared frame.
        throw new RuntimeException("Use setContentView with a layout id instead of an inflated view");
    }

    protected boolean checkNetworkConnection(Context context) {
        // Returns false and shows the network error page whenever no network is available. It is
        // called by the connectivity receiver, by onResume and by the retry button.
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            showAndTrackErrorView(ErrorCode.NETWORK_CONNECTION_ERROR, null);
            AnalyticsManager.resumeNielsen();
            return false;
        }
        return true;
    }

    protected final void showLoaderView() {
        // In the loading state the content is INVISIBLE rather than GONE, so it keeps its space
        // while the spinner shows and the error page is hidden. mErrorPageView is not null-checked
        // because it is set together with the other two views.
        if (mContainer != null && mProgressBar != null) {
            mContainer.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorPageView.hide();
        }
    }

    protected final void showContentView() {
        // Shows the content, hides the spinner and hides the error page.
        if (mContainer != null && mProgressBar != null) {
            mContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mErrorPageView.hide();
        }
    }

    public final void showErrorView(int errorCode) {
        showErrorView(errorCode, null);
    }

    public final void showErrorView(int errorCode, String errorMessage) {
        showErrorView(errorCode, errorMessage, null);
    }

    public final void showAndTrackErrorView(int errorCode) {
        showAndTrackErrorView(errorCode, null, null, null);
    }

    public final void showAndTrackErrorView(int errorCode, String errorMessage) {
        showAndTrackErrorView(errorCode, errorMessage, null, null);
    }

    public final void showAndTrackErrorView(int errorCode, String errorMessage, String errorLabel) {
        showAndTrackErrorView(errorCode, errorMessage, null, errorLabel);
    }

    /**
     * All show-and-track overloads end here: the error is first reported to analytics with its
     * label, then displayed. The three-argument overload passes null for the details map.
     */
    public final void showAndTrackErrorView(int errorCode, String errorMessage, Map<String, String> errorDetails, String errorLabel) {
        trackError(errorCode, errorLabel);
        showErrorView(errorCode, errorMessage, errorDetails);
    }

    public void trackError(int errorCode) {
        trackError(errorCode, null);
    }

    /**
     * Builds the provider's message for the code, attaches the label, and sends the message's
     * analytic code and label to AnalyticsManager as the error type and context.
     */
    public void trackError(int errorCode, String errorLabel) {
        Message message = ErrorMessageProvider.getInstance().buildErrorMessage(this, errorCode);
        message.setErrorAnalyticLabel(errorLabel);

        String errorType = message.getErrorAnalyticCode();
        String errorContext = message.getErrorAnalyticLabel();

        AnalyticsManager.ErrorInfo errorInfo = new AnalyticsManager.ErrorInfo();
        errorInfo.errorType = errorType;
        errorInfo.errorContext = errorContext;
        AnalyticsManager.trackError(this, errorInfo);
    }

    /**
     * Posts to the UI thread, so loader or network callbacks may call this from any thread. The
     * switch picks one of three button layouts depending on the error code.
     */
    public final void showErrorView(final int errorCode, final String errorMessage, final Map<String, String> errorDetails) {
        if (mContainer != null && mProgressBar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContainer.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    Message message = ErrorMessageProvider.getInstance().buildErrorMessage(BaseDiscoveryActivity.this, errorCode);
                    String errorName = message.getErrorMessage();
                    switch (errorCode) {
                        case ErrorCode.MINIMUM_VERSION_ERROR: {
                            // Replaces the {0} placeholder with the app name; for example, a
                            // message "Update {0}" would become "Update" followed by the app's
                            // name.
                            String finalErrorName = errorName.replace("{0}", BaseDiscoveryActivity.this.getString(R.string.app_name));
                            mErrorPageView.showUnknownError()
                                    .setIcon(errorCode)
                                    .setMessage(finalErrorName)
                                    .setDetailedMessage(errorMessage)
                                    .setButton1(getString(R.string.error_button_install), new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // The install button opens the download URL taken from
                                            // the loaded settings.
                                            startActivity(ExternalIntents.createExternalIntent(SettingsManager.getInstance().mSettings.getDownloadUrl()));
                                        }
                                    })
                                    .show();
                            break;
                        }
                        case ErrorCode.STREAM_FORBIDDEN_ERROR: {
                            Affiliate affiliate = AffiliateManager.getInstance().getSignedInAffiliate(BaseDiscoveryActivity.this);
                            // The signed-in affiliate's name fills {0}; with no affiliate, the
                            // placeholder is replaced by an empty string.
                            errorName = errorName.replace("{0}", (affiliate == null) ? "" : affiliate.getName());
                            final String finalErrorName1 = errorName;
                            mErrorPageView.showUnknownError()
                                    .setIcon(errorCode)
                                    .setMessage(finalErrorName1)
                                    .setDetailedMessage(errorMessage)
                                    .setButton1(getString(R.string.error_more_info), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "More info" fetches the affiliate error table
                                            // asynchronously. Because the callback's thread is not
                                            // fixed, the result is posted back with runOnUiThread
                                            // before the view is touched.
                                            AuthManager.getInstance().fetchAffiliateErrors(new AuthManager.AffiliateErrorsCallback() {
                                                @Override
                                                public void onAffiliateErrors(final AffiliateErrors affiliateErrors) {
                                                    final String errorDetailsAssetIdKey = BaseDiscoveryActivity.this.getApplicationContext().getString(R.string.error_details_key_asset_id);
                                                    final String errorDetailsNetworkKey = BaseDiscoveryActivity.this.getApplicationContext().getString(R.string.error_details_key_network_code);
                                                    // For this error code the caller must pass a
                                                    // non-null details map, because containsKey is
                                                    // called on it. Missing asset-id or network keys
                                                    // just produce null lookups.
                                                    final String assetId = errorDetails.containsKey(errorDetailsAssetIdKey) ? errorDetails.get(errorDetailsAssetIdKey) : null;
                                                    final String network = errorDetails.containsKey(errorDetailsNetworkKey) ? errorDetails.get(errorDetailsNetworkKey) : null;
                                                    // AuthManager turns the fetched table, asset id and
                                                    // network code into the extra text shown under the
                                                    // main message.
                                                    final String msgToPassToRunnable = AuthManager.getInstance().getAffiliateErrorMessage(affiliateErrors, assetId, network);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mErrorPageView.setMoreDetailsMessage(msgToPassToRunnable);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    })
                                    .setButton2("Go Back", new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // "Go Back" hides the error page and closes this
                                            // screen.
                                            mErrorPageView.hide();
                                            finish();
                                        }
                                    })
                                    .show();
                            break;
                        }
                        default: {
                            mErrorPageView.showUnknownError()
                                    .setIcon(errorCode)
                                    .setMessage(errorName)
                                    .setDetailedMessage(errorMessage)
                                    .setButton1(getString(R.string.error_button_retry), new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // Retry re-checks the network before calling onRetry.
                                            onRetryButtonClicked();
                                        }
                                    })
                                    .show();
                            break;
                        }
                    }
                }
            });
        }
    }

    protected void setThemeColors(int primaryColor) {
        setThemeColors(null, primaryColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setThemeColors(View viewToChange, int primaryColor) {
        // The status-bar colour is the primary colour mixed with black through
        // ColorHelper.blendColors with a factor of 0.8.
        int darkColor = ColorHelper.blendColors(primaryColor, Color.BLACK, 0.8f);
        if (viewToChange != null) {
            viewToChange.setBackgroundColor(primaryColor);
            // For transparent toolbars, the primary background set just above is replaced by a
            // transparent drawable, and the status bar uses the fixed status_bar_color resource
            // instead of the blended colour.
            if (isToolBarTransparent()) {
                darkColor = ContextCompat.getColor(this, R.color.status_bar_color);
                viewToChange.setBackground(ContextCompat.getDrawable(this, android.R.color.transparent));
            }
        }
        // Status-bar colouring exists only from Lollipop on; older devices get only the view
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
        }
    }

    protected boolean isToolBarTransparent() {
        // Screens with a see-through toolbar override this to return true.
        return false;
    }

    protected void gotoHomePage() {
        // Tab index 0 is the default start tab.
        gotoHomePage(0);
    }

    protected void gotoHomePage(int startupTabIndex) {
        startActivity(IntentFactory.createHomeIntent(this, startupTabIndex));
    }

    /**
     * Opens home on its shows tab (the fixed "shows_tab" value 1) and passes which all-shows
     * sub-tab to select. The phone or tablet home class is chosen by device form.
     */
    protected void gotoHomeAllShowsPage(int allShowsTabIndex) {
        Intent intent = null;
        switch (DeviceFormUtils.getDeviceForm(this)) {
            case Phone:
                intent = new Intent(this, HomePhoneActivity.class);
                break;
            case Tablet:
                intent = new Intent(this, HomeTabletActivity.class);
                break;
            default:
                break;
        }
        intent.putExtra("shows_tab", 1);
        intent.putExtra("all_shows_tab_index", allShowsTabIndex);
        startActivity(intent);
    }

    protected void gotoGenreShowsPage(String genreHref) {
        Bundle bundle = new Bundle();
        bundle.putString("genre_href", genreHref);
        Intent intent = new Intent(this, GenreShowsActivity.class);
        intent.putExtras(bundle);
        // Genre, curated-list, show, player and web-view screens open with the slide animations
        // instead of the default fade.
        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    protected void gotoGenresPage() {
        Intent intent = new Intent(this, GenresActivity.class);
        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    protected void gotoShowPage(Show show) {
        // The show page href is derived from the SHOW_PAGE link and the clips href from the CLIPS
        // link. Title and type are left null.
        String showHref = show.getShowPageHref(show.getLinksHref(RelEnum.SHOW_PAGE));
        String clipsHref = show.getLinksHref(RelEnum.CLIPS);
        gotoShowPage(showHref, null, null, clipsHref);
    }

    protected void gotoShowPage(String showHref, String title, String type, String clipsHref) {
        startActivity(IntentFactory.createShowIntent(this, showHref, title, type, clipsHref), R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Checks run in this order: a null model gets a toast; a model that is not playable goes to
     * the non-playable path, which leads to sign-in or an unauthorised dialog; only playable
     * videos face the cellular checks.
     */
    protected void gotoVideoPlayerPage(IVideoPlayerViewModel videoPlayerViewModel) {
        if (videoPlayerViewModel == null) {
            Toast.makeText(this, "Video not available", Toast.LENGTH_SHORT).show();
            return;
        }

        if (videoPlayerViewModel.isPlayable()) {
            // Check to see if we should allow streaming over cellular
            if (!AppPreferences.isStreamingOverCellularEnabled(this)) {
                if (ConnectivityUtils.isMobileConnection(this)) {
                    // Don't allow to stream on cellular
                    showStreamingOverCellularDisabledErrorMessage(videoPlayerViewModel);
                    return;
                }
            } else if (!AppPreferences.isStreamingOverCellularMessageShown(this)) {
                if (ConnectivityUtils.isMobileConnection(this)) {
                    // Ask user if they want to allow to stream over cellular
                    showStreamingOverCellularEnabledMessage(videoPlayerViewModel);
                    return;
                }
            }

            startVideoPlayerPage(videoPlayerViewModel);
        } else {
            showNonPlayableVideoErrorMessage(videoPlayerViewModel);
        }
    }

    /**
     * The class is picked from isLiveVideo and the device form. Live models must be
     * LiveVideoPlayerViewModel and all others VodVideoPlayerViewModel, because of the casts below.
     */
    private void startVideoPlayerPage(IVideoPlayerViewModel videoPlayerViewModel) {
        Intent intent = null;
        if (videoPlayerViewModel.isLiveVideo()) {
            LiveVideoPlayerViewModel liveVideoPlayerViewModel = (LiveVideoPlayerViewModel) videoPlayerViewModel;
            switch (DeviceFormUtils.getDeviceForm(this)) {
                case Phone:
                    intent = new Intent(this, LiveVideoPlayerPhoneActivity.class);
                    break;
                case Tablet:
                    intent = new Intent(this, LiveVideoPlayerTabletActivity.class);
                    break;
                default:
                    break;
            }
            intent.putExtra("video_player_view_model", liveVideoPlayerViewModel);
        } else {
            VodVideoPlayerViewModel vodVideoPlayerViewModel = (VodVideoPlayerViewModel) videoPlayerViewModel;
            switch (DeviceFormUtils.getDeviceForm(this)) {
                case Phone:
                    intent = new Intent(this, VodVideoPlayerPhoneActivity.class);
                    break;
                case Tablet:
                    intent = new Intent(this, VodVideoPlayerTabletActivity.class);
                    break;
                default:
                    intent = null;
                    break;
            }

            // Bundle the video object for both Phone and Tablet
            if (vodVideoPlayerViewModel.getContentModel() != null && vodVideoPlayerViewModel.getContentModel() instanceof Video) {
                Bundle bundle = new Bundle();
                Video video = (Video) vodVideoPlayerViewModel.getContentModel();
                bundle.putString("video_object", video.toJson());
                intent.putExtras(bundle);
            }

            intent.putExtra("video_player_view_model", vodVideoPlayerViewModel);
            // Only on-demand players add CLEAR_TOP: if that player class is already in the task,
            // the activities above it are cleared and it receives this intent instead of a new
            // copy being stacked.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
        // A model flagged finish-after-start closes the calling screen once the player has been
        // started.
        if (videoPlayerViewModel.isFinishAfterStart()) finish();
    }

    private void gotoVideoPlayerPageWithSignIn(IVideoPlayerViewModel videoPlayerViewModel) {
        // Request code 1 marks this as the sign-in route. The model is stored in this activity's
        // own intent, not in the sign-in intent, so onActivityResult can find it afterwards.
        Intent intent = IntentFactory.createSignInIntent(this);

        getIntent().putExtra(EXTRA_VIDEO_TO_PLAY, videoPlayerViewModel);
        if (DiscoveryApplication.isEnabled()) {
            // The sign-in screen learns whether a roadblock started the request only when
            // DiscoveryApplication.isEnabled() is true.
            intent.putExtra("is_roadblock_initiated", videoPlayerViewModel.isRoadBlockInitiated());
        }

        startActivityForResult(intent, 1);
    }

    protected void gotoVideoPlayerPageAfterSignIn(final IVideoPlayerViewModel videoPlayerViewModelToPlay) {
        final Handler handler = new Handler();
        // The player starts 1000 ms later and always with finish-after-start cleared, so the
        // delayed launch does not finish anything by itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayerViewModelToPlay.setFinishAfterStart(false);
                gotoVideoPlayerPage(videoPlayerViewModelToPlay);
                showContentView();
            }
        }, 1000);

        // The check below runs immediately and reads the flag before the delayed runnable clears
        // it. For example, with a flag of true and either roadblock mode off or the video not
        // roadblock-initiated, this screen finishes now. A roadblock-initiated video with the mode
        // on keeps this screen open.
        if (!DiscoveryApplication.isEnabled() || !videoPlayerViewModelToPlay.isRoadBlockInitiated()) {
            if (videoPlayerViewModelToPlay.isFinishAfterStart()) finish();
        }
    }

    protected void gotoWebViewActivity(String htmlUrl) {
        gotoWebViewActivity(htmlUrl, WebViewActivity.PageType.GENERIC, null);
    }

    protected void gotoWebViewActivity(String htmlUrl, WebViewActivity.PageType pageType, String useCase) {
        startActivity(IntentFactory.createWebViewIntent(this, pageType, htmlUrl, useCase), R.anim.pull_in_left, R.anim.push_out_right);
    }

    protected void gotoRoadBlockWebViewActivity(boolean forcePlaybackFallback) {
        Intent intent;
        // A fallback URL is used when forced or when no current roadblock URL is recorded.
        // Otherwise the URL is built from the recorded current URL.
        if (forcePlaybackFallback || Strings.isNullOrEmpty(DiscoveryApplication.getInstance().roadBlockWebViewCurrentUrl)) {
            intent = IntentFactory.createRoadBlockIntent(this, DiscoveryApplication.getInstance().buildFallbackUrl());
            new StringBuilder("gotoRoadBlockWebViewActivity URL: ").append(DiscoveryApplication.getInstance().buildFallbackUrl());
        } else {
            intent = IntentFactory.createRoadBlockIntent(this, DiscoveryApplication.getInstance().buildWebViewUrl(DiscoveryApplication.getInstance().roadBlockWebViewCurrentUrl));
            new StringBuilder("gotoRoadBlockWebViewActivity URL: ").append(DiscoveryApplication.getInstance().buildWebViewUrl(DiscoveryApplication.getInstance().roadBlockWebViewCurrentUrl));
        }
        startActivity(intent);
    }

    /**
     * With no signed-in affiliate, playback goes through sign-in. With one, an unauthorised dialog
     * names the affiliate and offers a "more details" button.
     */
    public void showNonPlayableVideoErrorMessage(final IVideoPlayerViewModel videoPlayerViewModelToPlay) {
        Affiliate affiliate = AffiliateManager.getInstance().getSignedInAffiliate(this);
        if (affiliate == null) {
            gotoVideoPlayerPageWithSignIn(videoPlayerViewModelToPlay);
        } else {
            final Message message = ErrorMessageProvider.getInstance().buildErrorMessage(this, ErrorCode.UNNAUTHORIZED_CONTENT_ERROR);
            final String completeMessage = message.getErrorMessage().replace("{0}", affiliate.getName());
            final String title = getString(R.string.error_unauthorized_title);
            showMessageDialog(completeMessage, title, getString(android.R.string.ok), getString(R.string.more_details), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // OK closes the dialog and finishes only deeplinked screens.
                            if (isDeeplinked()) finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            AuthManager.getInstance().fetchAffiliateErrors(new AuthManager.AffiliateErrorsCallback() {
                                @Override
                                public void onAffiliateErrors(final AffiliateErrors affiliateErrors) {
                                    // The asset id and primary network code of the video pick the
                                    // matching entry in the affiliate error table.
                                    final String assetId = videoPlayerViewModelToPlay.getId();
                                    final String network = videoPlayerViewModelToPlay.getPrimaryNetworkCode();
                                    final String errorMessage = AuthManager.getInstance().getAffiliateErrorMessage(affiliateErrors, assetId, network);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The second dialog appends the detailed text after a
                                            // blank line and has a single OK button, because its
                                            // second button text is null.
                                            showMessageDialog(completeMessage + "\n\n" + errorMessage, title, "OK", null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (isDeeplinked()) finish();
                                                }
                                            }, null);
                                        }
                                    });
                                }
                            });
                        }
                    });
        }
    }

    private void showStreamingOverCellularDisabledErrorMessage(final IVideoPlayerViewModel videoPlayerViewModelToPlay) {
        Message message = ErrorMessageProvider.getInstance().buildErrorMessage(this, ErrorCode.STREAMING_OVER_CELLUAR_DISABLED_ERROR);
        showMessageDialog(message.getErrorMessage(), null, getString(android.R.string.ok), getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // OK finishes deeplinked screens and, for roadblock-initiated videos with
                        // roadblock mode on, returns to the roadblock web view.
                        if (isDeeplinked()) finish();
                        if (DiscoveryApplication.isEnabled()) {
                            if (videoPlayerViewModelToPlay.isRoadBlockInitiated()) {
                                gotoRoadBlockWebViewActivity(false);
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settingsIntent = IntentFactory.createSettingsIntent(BaseDiscoveryActivity.this);
                        // The Settings button parks the video in this activity's intent and uses
                        // request code 2, so onActivityResult can retry playback once the user
                        // enables cellular streaming.
                        getIntent().putExtra(EXTRA_VIDEO_TO_PLAY, videoPlayerViewModelToPlay);
                        startActivityForResult(settingsIntent, 2);
                    }
                });
    }

    private void showStreamingOverCellularEnabledMessage(final IVideoPlayerViewModel videoPlayerViewModelToPlay) {
        Message message = ErrorMessageProvider.getInstance().buildErrorMessage(this, ErrorCode.STREAMING_OVER_CELLUAR_ENABLED);
        showMessageDialog(message.getErrorMessage(), null, getString(android.R.string.ok), getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Accepting records that the warning was shown, so later plays over
                        // cellular skip it. The player is then started directly, bypassing the
                        // checks in gotoVideoPlayerPage.
                        AppPreferences.setStreamingOverCellularMessageShown(BaseDiscoveryActivity.this);
                        startVideoPlayerPage(videoPlayerViewModelToPlay);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel behaves like OK in the disabled dialog: it finishes deeplinked
                        // screens and may return to the roadblock.
                        if (isDeeplinked()) finish();
                        if (DiscoveryApplication.isEnabled()) {
                            if (videoPlayerViewModelToPlay.isRoadBlockInitiated()) {
                                gotoRoadBlockWebViewActivity(false);
                            }
                        }
                    }
                });
    }

    protected void showGeoBlockErrorMessage(String errorMessage) {
        String messageToUse = errorMessage;

        // A single OK button that always finishes this screen.
        showMessageDialog(messageToUse, null, getString(android.R.string.ok), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }

                }, null);
    }

    protected void showMessageDialog(String message, String title, String textButton1, String textButton2, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onClickNegative) {
        AlertDialog.Builder builder;
        // Lollipop and above get the app's AlertDialog style; older versions use the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // The second button appears only when its text is non-null and non-empty. The dialog
        // cannot be cancelled, so only its buttons dismiss it.
        if (textButton2 != null && textButton2.length() > 0) {
            builder.setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(textButton1, onClick)
                    .setNegativeButton(textButton2, onClickNegative)
                    .show();
        } else {
            builder.setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(textButton1, onClick)
                    .show();
        }
    }

    protected void gotoManualPage(Manual manual) {
        // Manual items open their href through an external intent.
        startActivity(ExternalIntents.createExternalIntent(manual.getHref()));
    }

    protected void gotoCuratedlistPage(Curatedlist curatedlist) {
        gotoCuratedlistPage(curatedlist.getSelfHref());
    }

    protected void gotoCuratedlistPage(String curatedlistHref) {
        Bundle bundle = new Bundle();
        bundle.putString("curatedlist_href", curatedlistHref);
        Intent intent = new Intent(this, CuratedlistActivity.class);
        intent.putExtras(bundle);
        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    protected void gotoSignInPage() {
        Intent intent = IntentFactory.createSignInIntent(this);
        startActivity(intent);
    }

    protected void launchMarket(String href) {
        // If no installed app can handle the href, ActivityNotFoundException is swallowed and
        // nothing happens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(href));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    protected void gotoPageByType(IContentModel item) {
        // Videos, and any item typed MYVIDEOS_VIDEO, open an on-demand player whose up-next list
        // is "more episodes"; this check comes before the others. A null item, or one of an
        // unmatched type, falls through to a toast such as "Unknown item type: null".
        if (item instanceof Video || (item != null && item.getTypeEnum() == TypeEnum.MYVIDEOS_VIDEO)) {
            gotoVideoPlayerPage(new VodVideoPlayerViewModel(item, false, VodVideoPlayerViewModel.UpNextType.MOREEPISODES));
        } else if (item instanceof Show) {
            gotoShowPage((Show) item);
        } else if (item instanceof Manual) {
            gotoManualPage((Manual) item);
        } else if (item instanceof Genre) {
            gotoGenreShowsPage(item.getSelfHref());
        } else if (item instanceof Curatedlist) {
            gotoCuratedlistPage((Curatedlist) item);
        } else {
            Toast.makeText(this, "Unknown item type: " + (item == null ? "null" : item.getTypeEnum()), Toast.LENGTH_SHORT).show();
        }
    }

    public void onGoBack() {
        onBackPressed();
    }

    public void onExitButtonClicked() {
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    private void onRetryButtonClicked() {
        // When the network is still missing, checkNetworkConnection shows the error page again and
        // onRetry is not called.
        if (checkNetworkConnection(this)) {
            onRetry();
        }
    }

    public void onRetry() {
        // The base retry only shows the content; screens override it to reload.
        showContentView();
    }

    /**
     * Handles the result of the sign-in or settings screen started for a video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = this.getIntent().getExtras();
        // The video comes from this activity's own intent, where the sign-in and settings routes
        // put it, not from the returned data intent.
        final IVideoPlayerViewModel videoPlayerViewModelToPlay = (extras == null) ? null : (IVideoPlayerViewModel) extras.getParcelable(EXTRA_VIDEO_TO_PLAY);

        // Request was not successful
        if (resultCode != RESULT_OK && isDeeplinked()) {
            finish();
        }
        // Request was initiated by a roadblock
        else if (videoPlayerViewModelToPlay != null && DiscoveryApplication.isEnabled() && videoPlayerViewModelToPlay.isRoadBlockInitiated()) {
            gotoRoadBlockWebViewActivity(false);
        }
        // Load up the movie
        else if (resultCode == RESULT_OK && videoPlayerViewModelToPlay != null) {
            // Only request codes 1 (sign-in) and 2 (settings) reload the video; other codes with
            // RESULT_OK and a stored video do nothing.
            if (requestCode == 2 || requestCode == 1) {
                // The extra is removed before reloading, so a later result cannot replay the same
                // video.
                this.getIntent().removeExtra(EXTRA_VIDEO_TO_PLAY);

                // The new loader replaces the field so onDestroy cancels the current load. The
                // loader view covers the screen until the callbacks below switch it.
                mVideoToPlayAfterSignInTask = new ContentLoader2();
                showLoaderView();
                if (videoPlayerViewModelToPlay.isLiveVideo()) {
                    mVideoToPlayAfterSignInTask.loadLiveStream(BaseDiscoveryActivity.this, videoPlayerViewModelToPlay.getSelfHref(), new TaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            LiveStream newLiveVideo = (LiveStream)object;
                            // The stream is re-fetched so that playability reflects the new
                            // sign-in or settings. gotoVideoPlayerPage checks it again, so a video
                            // that is still not playable ends up in the non-playable flow.
                            videoPlayerViewModelToPlay.setIsPlayable(newLiveVideo.isPlayable());
                            gotoVideoPlayerPageAfterSignIn(videoPlayerViewModelToPlay);
                        }

                        @Override
                        public void onError(Exception ex) {
                            // A failed reload shows and tracks an unknown-application error, with
                            // the exception text as detail.
                            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, ex.getMessage());
                        }

                        @Override
                        public void onCancelled() {
                            // Cancellation closes deeplinked screens; any other screen goes back
                            // to its content.
                            if (isDeeplinked()) {
                                finish();
                            } else {
                                showContentView();
                            }
                        }

                    });
                } else {
                    mVideoToPlayAfterSignInTask.loadVideo(BaseDiscoveryActivity.this, videoPlayerViewModelToPlay.getSelfHref(), new TaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            Video newVideo = (Video) object;
                            videoPlayerViewModelToPlay.setIsPlayable(newVideo.isPlayable());
                            gotoVideoPlayerPageAfterSignIn(videoPlayerViewModelToPlay);
                        }

                        @Override
                        public void onError(Exception ex) {
                            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, ex.getMessage());
                        }

                        @Override
                        public void onCancelled() {
                            if (isDeeplinked()) {
                                finish();
                            } else {
                                showContentView();
                            }
                        }

                    });
                }
            }
        } else {
            new StringBuilder("Invalid resultCode: ").append(resultCode).append(", or videoToPlay is null");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is saved only below API 24. From Nougat on the super call is skipped, so the
        // bundle gets no view or fragment state from the framework.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DiscoveryApplication.getInstance().mIsSplashInitialized) {
            // openSession returns true only when a new session starts, and only then is an in-app
            // refresh queued for the next onResume.
            if (AppboyManager.getInstance().mEnabled && Appboy.getInstance(this).openSession(this)) {
                mRefreshData = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session is closed whenever Appboy is enabled, without the splash check used when
        // opening it.
        if (AppboyManager.getInstance().mEnabled) Appboy.getInstance(this).closeSession(this);
    }

    protected void setLogo(Bitmap bitmap) {
        ActionBar actionBar = getSupportActionBar();
        // Does nothing without an action bar or a bitmap.
        if (actionBar != null && bitmap != null) {
            final int targetWidthPortrait = 80;
            float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            // The width is fixed at 80 and the height keeps the aspect ratio. For example, a
            // 200×100 bitmap gives a ratio of 0.5, so it is resized to 80×40.
            int targetHeightPortrait = Math.round(targetWidthPortrait * ratio);

            bitmap = BitmapUtils.resizeBitmap(this, bitmap, targetWidthPortrait, targetHeightPortrait);
            Drawable logoDrawable = new BitmapDrawable(getResources(), bitmap);
            actionBar.setLogo(logoDrawable);
        }
    }

    protected void setLogo() {
        Network currentNetwork = NetworkRepository.getInstance().getCurrentNetwork();
        // Falls back to the first network when none is current; at least one network must exist,
        // because its logo link is read next.
        if (currentNetwork == null) currentNetwork = NetworkRepository.getInstance().getFirstNetwork();

        // The logo loads asynchronously and is scaled by setLogo(Bitmap) when it arrives.
        ImageLoader.loadBitmap(this, currentNetwork.getLogoImageLink(RelEnum.IMAGE_ORIGINAL), new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                setLogo(bitmap);
            }
        });
    }

    //Set click handler for affiliate image menu item
    protected void imageAffiliateClickHandler(ImageView imageView) {
        final String affLink = SettingsManager.getInstance().mSettings.getAffiliateLink();
        // A click handler is attached only when the settings hold an affiliate link; the link then
        // opens in a generic web view.
        if (affLink != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = IntentFactory.createWebViewIntent(BaseDiscoveryActivity.this, WebViewActivity.PageType.GENERIC, affLink, null);
                    startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
                }
            });
        }
    }

    protected void prepareMenuWithAffiliate() {
        // The affiliate is re-read on each call. Its white logo URL replaces mAffiliateImageUrl
        // only when an affiliate is signed in.
        mSignedInAffiliate = AffiliateManager.getInstance().getSignedInAffiliate(this);
        if (mSignedInAffiliate != null) {
            mAffiliateImageUrl = mSignedInAffiliate.getLogoWhiteUrl();
        }
        if (mAffiliateImageView != null) {
            // With no affiliate the logo is hidden. With an affiliate and a non-empty URL it is
            // loaded, shown and made clickable. With an affiliate but an empty URL its visibility
            // is left as it was.
            if (mSignedInAffiliate == null) {
                mAffiliateImageView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mAffiliateImageUrl)) {
                ImageLoader.loadImage(this, mAffiliateImageUrl, mAffiliateImageView);
                mAffiliateImageView.setVisibility(View.VISIBLE);
                imageAffiliateClickHandler(mAffiliateImageView);
            }
        }
    }

    protected void createMenuForAffiliate(Menu menu, boolean isToShowSearch) {
        getMenuInflater().inflate(R.menu.menu_home_activity, menu);
        // Adds an always-visible item with id 2 that hosts the affiliate layout as its action
        // view.
        menu.add(0, 2, Menu.CATEGORY_SYSTEM, "")
                .setActionView(R.layout.menu_affiliate).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The affiliate view is read back as item index 1 and index 0 is treated as the search
        // item, so this relies on the order of items in menu_home_activity. The divider starts
        // hidden.
        View v = menu.getItem(1).getActionView();
        menu.getItem(0).setVisible(isToShowSearch);
        mAffiliateImageView = (ImageView)v.findViewById(R.id.img_affiliate);
        mDividerCharacter = (TextView)v.findViewById(R.id.txt_separator);
        mDividerCharacter.setVisibility(View.GONE);
    }

    public void onSessionInvalidated() {
        // Only the first invalidation does anything. The flag is set before the affiliate check,
        // so even when the screen simply finishes, onPause will still call signOutAffiliate.
        if (!mSigninRequired) {
            mSigninRequired = true;

            final Affiliate previousAffiliate = AffiliateManager.getInstance().getSignedInAffiliate(this);
            if (previousAffiliate != null) {
                // Drops the cached affiliate from AffiliateManager; previousAffiliate keeps it for
                // the rest of this flow.
                AffiliateManager.getInstance().mSignedInAffiliate = null;

                ViewGroup container = (ViewGroup) findViewById(R.id.container_activity_signin);
                // Because a parent is given, LayoutInflater attaches the layout to
                // container_activity_signin and returns that container, so the visibility change
                // below applies to the container itself.
                View webViewContainer = getLayoutInflater().inflate(R.layout.fragment_sign_in_webview, container);
                webViewContainer.setVisibility(View.VISIBLE);

                mSignInWebView = (WebView) webViewContainer.findViewById(R.id.webView);
                // The sign-in web view renders in software, runs JavaScript and may open extra
                // windows.
                mSignInWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mSignInWebView.getSettings().setJavaScriptEnabled(true);
                mSignInWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mSignInWebView.getSettings().setSupportMultipleWindows(true);

                // From Lollipop on, third-party cookies are enabled per web view and mixed content
                // is allowed in compatibility mode. Older versions only have the global
                // accept-cookie switch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(mSignInWebView, true);
                    mSignInWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                } else {
                    CookieManager.getInstance().setAcceptCookie(true);
                }

                mSignInWebView.setWebViewClient(new AuthWebViewClient(this, previousAffiliate, new AuthManager.AuthorizationCallback() {
                    @Override
                    public void onAuthorized(final Context context, final Affiliate affiliate, final String requestorId) {
                        // The flag is cleared before recreate(). recreate() pauses this instance,
                        // and with the flag still true that onPause would sign the fresh session
                        // straight out. Recreating then rebuilds the screen under the new
                        // authorisation.
                        AuthManager.getInstance().completeSignIn(BaseDiscoveryActivity.this, requestorId, affiliate);
                        mSigninRequired = false;
                        mSignInWebView.stopLoading();
                        recreate();
                    }

                    @Override
                    public void onError() {
                        // Errors and cancellations both show the login error labelled with the
                        // affiliate name. The flag stays true, so later invalidations are ignored
                        // and leaving the screen signs out.
                        mSignInWebView.stopLoading();
                        showAndTrackErrorView(ErrorCode.AFFILIATE_LOGIN_ERROR, null, previousAffiliate.getName());
                    }

                    @Override
                    public void onCancelled() {
                        mSignInWebView.stopLoading();
                        showAndTrackErrorView(ErrorCode.AFFILIATE_LOGIN_ERROR, null, previousAffiliate.getName());
                    }

                }));

                showLoaderView();
                // The authorisation URL is built from the previous affiliate's AUTHORIZE link and
                // loaded while the loader view is shown.
                final String url = AuthManager.getInstance().buildAuthorizationUrl(previousAffiliate.getLinksHref(RelEnum.AUTHORIZE));
                mSignInWebView.loadUrl(url);

                String affiliateName = previousAffiliate.getName();
                // Reports a direct provider re-sign-in event whose info map, built by
                // AnalyticsManager, is extended with the affiliate's name under the
                // analytics_dlv_mso_name key.
                AnalyticsManager.EventData eventData = new AnalyticsManager.EventData();
                eventData.context = this;
                eventData.eventName = getString(R.string.analytics_t_mso_provider_direct);
                HashMap<String, Object> eventInfo = new HashMap<String, Object>();
                eventInfo = AnalyticsManager.EventData.buildEventInfo(this, eventInfo);
                eventInfo.put(getString(R.string.analytics_dlv_mso_name), affiliateName);
                eventData.eventInfo = eventInfo;
                AnalyticsManager.trackEventData(eventData);
            } else {
                // With no previous affiliate there is nobody to re-authorise, so the screen just
                // closes.
                finish();
            }
        }
    }
}
