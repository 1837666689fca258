/*
 * Shows a road-block page in a web view fragment under a toolbar and turns selections from that
 * page into app navigation. The page address arrives in the "href" extra; onCreate and onNewIntent
 * read it into mHref, and the fragment is built from it in onPostCreate. Saved or new state waits
 * in a pending bundle until onResume copies it into mHref. A received video id is expanded into an
 * API link, the video is loaded, and the video player opens. Back and the toolbar home button both
 * go to the home page instead of the previous screen.
 */
package com.veltavo.discoverygo.activities.roadblock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.fragments.webview.RoadBlockWebViewFragment;
import com.veltavo.discoverygo.fragments.webview.WebViewFragmentBase;
import com.veltavo.discoverygo.callbacks.Callbacks;
import com.veltavo.discoverygo.callbacks.StringListener;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * This is the activity that will show a full-screen WebView flow
 */
public class RoadBlockWebViewActivity extends BaseDiscoveryActivity
        implements Callbacks.StringCallback
                 , StringListener {

    /**
     * Serves both as the intent extra key and as the saved-state key for the page address.
     */
    public static final String BUNDLE_HREF = "href";
    private WebViewFragmentBase mWebViewFragment;

    /**
     * Pending extras or restored state; onResume reads the href from it once and then clears it.
     */
    private Bundle bundle;
    private String mHref;

    private String TAG = TagUtils.getTag(getClass());

    // LIFECYCLE callbacks
    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new extras rather than the
        // launching ones.
        setIntent(intent);
        bundle = intent.getExtras();
        if (bundle != null) {
            mHref = bundle.getString(BUNDLE_HREF);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only stored here; onResume, which runs later, copies its href into mHref.
        bundle = savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current address, so onRestoreInstanceState and onResume can bring it back
        // after recreation.
        outState.putString(BUNDLE_HREF, mHref);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        bundle = getIntent().getExtras();
        // With no extras, mHref stays null, and the fragment is created with a null address.
        if (bundle != null) {
            mHref = bundle.getString(BUNDLE_HREF);
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (validateBundles()) {
            // The road-block toolbar becomes the action bar; if none is available, the else branch
            // below throws.
            setSupportActionBar(getRoadBlockToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(DiscoveryApplication.getTitle2());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                // Only tablets get the custom toolbar view, aligned to the end edge, which carries
                // the media route button.
                if (getDeviceForm() == DeviceType.Tablet) {
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    try {
                        final View cView = LayoutInflater.from(this).inflate(R.layout.toolbar_webview, null, false);
                        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END);
                        getSupportActionBar().setCustomView(cView, layoutParams);
                        addMediaRouterButton((MediaRouteButton) cView.findViewById(R.id.btn_media_router));
                    } catch (Exception e) {
                        new StringBuilder("Failed to inflate proper toolbar layout: ").append(e.getMessage());
                        // On any failure while inflating or wiring the custom view, the method
                        // returns before the web view fragment is added.
                        return;
                    }
                }
            }else{
                throw new NullPointerException("Toolbar is missing");
            }
            // Uses mHref as set in onCreate; a restored address is not applied until onResume,
            // which runs after this method.
            mWebViewFragment = RoadBlockWebViewFragment.newInstance(mHref);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_webview, mWebViewFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the fragment reference, so onRetry after destruction reports the missing fragment
        // instead of calling it.
        mWebViewFragment = null;
        mHref = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the pending bundle once; nulling it keeps later resumes from reading the same
        // state again until onNewIntent or a restore sets it anew.
        if (bundle != null) {
            mHref = bundle.getString(BUNDLE_HREF);
            bundle = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button takes the same route as Back, which goes to the home page.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // INTERFACE StringCallback


    @Override
    public final void onStringSelected(final String str) {
        // The selected string becomes the toolbar title; with no action bar it is ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(str);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous activity here; it always goes to the home page.
        gotoHomePage();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry is passed to the web view fragment through onComplete; with no fragment, an error
        // view is shown and tracked.
        if (mWebViewFragment != null) {
            mWebViewFragment.onComplete();
        } else {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Fragment missing");
        }
    }

    // INTERFACE StringListener


    @Override
    public final void onStringReceived(final String videoId) {
        final String msg = String.format("launchVideoPlayer ( %s )", videoId);
               String videoHref = null;
        final ContentLoader2 contentLoader2 = new ContentLoader2();
        // An empty or null id skips the lookup, leaving videoHref null and leading to the error
        // branch below.
        if (!TextUtils.isEmpty(videoId)) {
            final String href = FrontDoorLoader.getInstance().getLink(RelEnum.VIDEO_WITH_ID);
            if (href != null) {
                // Fills the link template from the front-door loader; for example a template
                // ending in "/videos/{videoId}" with id "42" gives ".../videos/42".
                videoHref = href.replace("{videoId}", videoId);
            }
        }
        if (videoHref != null) {
            // The loader view is shown before the asynchronous load and stays until a callback
            // moves to another page or view.
            showLoaderView();
            contentLoader2.loadVideo(this, videoHref, new TaskCallback() {
                @Override
                public final void onSuccess(final Object obj) {
                    final Video video = (Video) obj;
                    new StringBuilder("IContentFactoryListener: ").append(String.format("launchVideoPlayer, video.getPlayLinkHref(): ( %s )", video.getPlayLinkHref()));
                    // Both the view model and the video are flagged as started from the road
                    // block, and the player is told not to finish right after it starts.
                    final VodVideoPlayerViewModel vodVideoPlayerViewModel = new VodVideoPlayerViewModel(video, true, VodVideoPlayerViewModel.UpNextType.MOREEPISODES);
                          vodVideoPlayerViewModel.setIsRoadBlockInitiated(true);
                          vodVideoPlayerViewModel.setFinishAfterStart(false);
                        video.setIsRoadBlockInitiated(true);
                    gotoVideoPlayerPage(vodVideoPlayerViewModel);
                }

                @Override
                public final void onError(final Exception e) {
                    new StringBuilder("IContentFactoryListener: ").append(e.getMessage());
                    // A sign-in failure invalidates the session; any other error is shown as an
                    // invalid video.
                    if (e instanceof SignInRequiredException) {
                        onSessionInvalidated();
                    } else {
                        showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid Video");
                    }
                }

                @Override
                public final void onCancelled() {
                    // no op
                }
            });
        } else {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid Video");
        }
    }

}
