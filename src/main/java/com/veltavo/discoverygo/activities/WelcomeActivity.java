/*
 * Welcome screen that shows a row of network logos and a set of full-screen images that rotate
 * with a crossfade, until the user taps the button to go home. Each resume reloads the welcome
 * pages. On success the first image loads through ForegroundBitmapCallback, which starts the cycle
 * shared with ImageRotationTimer, BackgroundBitmapCallback and CrossfadeListener. Those helpers
 * read and write this activity's package-visible fields directly, and a null image list tells them
 * to stop. An empty or unusable response, or a cancelled load, goes straight to the home screen.
 */
package com.veltavo.discoverygo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.loaders.StartupLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.WelcomePages;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.List;

public class WelcomeActivity extends BaseDiscoveryActivity {
    private final String TAG = TagUtils.truncateTag(getClass().getSimpleName());

    CustomImageView mSplashFgImageView;
    CustomImageView mSplashBgImageView;
    /**
     * Only one timer is kept; pause and destroy cancel it, and each rotation cycle replaces it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Images from the first welcome page; null before loading and after destroy, which halts the
     * rotation.
     */
    List<ContentModel> mImages;
    /**
     * Set when the next bitmap has arrived; paired with mTimerFinished so that whichever of the
     * load and the timer finishes second starts the crossfade.
     */
    boolean mNextImageLoaded = false;
    boolean mTimerFinished = false;
    /**
     * Index into mImages of the image being loaded or shown; the rotation helpers advance it with
     * wraparound, and a retry does not reset it.
     */
    int mCurrentImageIndex = 0;

    private LinearLayout mNetworksContainer;
    private Button mLetsGoButton;
    private StartupLoader mWelcomePagesTask;

    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    protected boolean isChromecastIconAvailable() {
        return false;
    }

    @Override
    protected boolean isChromecastMenuItemEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (validateBundles()) {

            mSplashFgImageView = (CustomImageView) findViewById(R.id.img_splash_foreground);
            mSplashBgImageView = (CustomImageView) findViewById(R.id.img_splash_background);
            mLetsGoButton = (Button) findViewById(R.id.btn_lets_go);
            mNetworksContainer = (LinearLayout) findViewById(R.id.container_networks);
            // The button always opens the home screen and finishes this activity, so back does not
            // return here.
            mLetsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = IntentFactory.createHomeIntent(WelcomeActivity.this, 0);
                    startActivity(intent);
                    finish();
                }
            });

            final int iconSize = DeviceFormUtils.dpToPx(this, 72);
            final int iconPadding = DeviceFormUtils.dpToPx(this, 8);
            final int iconMargin = DeviceFormUtils.dpToPx(this, 4);

            // One layout params object is shared by every logo: a 72dp square with 4dp side
            // margins.
            LinearLayout.LayoutParams networkLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            networkLayoutParams.setMargins(iconMargin, 0, iconMargin, 0);

            final List<Network> networks = NetworkRepository.getInstance().getNetworks();
            for (Network network : networks) {
                ImageView networkImageView = new ImageView(this);
                networkImageView.setLayoutParams(networkLayoutParams);
                networkImageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

                ImageLoader.loadImage(this, network.getLogoGreyscaleUrl(), networkImageView);
                mNetworksContainer.addView(networkImageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mNetworksContainer = null;
        mSplashFgImageView = null;
        mSplashBgImageView = null;
        mLetsGoButton = null;
        // With mImages cleared, pending bitmap callbacks skip starting new fades or timers.
        mImages = null;

        if (mWelcomePagesTask != null) {
            mWelcomePagesTask.reset();
            mWelcomePagesTask = null;
        }

        cancelCountDownTimer();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs from onResume rather than onCreate, so coming back to the screen fetches
        // the welcome pages again and restarts the rotation.
        onRetry();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the activity is paused.
        cancelCountDownTimer();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    final String getCurrentImageUrl() {
        String url = null;
        // Returns null when no list is loaded, when the index is out of range, or when the image
        // has no 16x9 link.
        if (mImages != null && mCurrentImageIndex >= 0 && mCurrentImageIndex < mImages.size()) {
            url = mImages.get(mCurrentImageIndex).getLinksHref(RelEnum.IMAGE_16x9);
            if (url != null) {
                // The link is a template: {width} is replaced by the screen width in pixels, e.g.
                // 1080 on a screen 1080 pixels wide.
                url = url.replace("{width}", String.valueOf(DeviceFormUtils.getScreenSize(this).x));
            }
        }
        return url;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        showLoaderView();

        // The loader is created once and reused across retries; onDestroy resets it.
        if (mWelcomePagesTask == null) {
            mWelcomePagesTask = new StartupLoader();
        }

        final String welcomePagesHref = FrontDoorLoader.getInstance().getLink(RelEnum.WELCOME);
        mWelcomePagesTask.getWelcomePagesByHref(this, welcomePagesHref, new TaskCallback<List<WelcomePages>>() {
            @Override
            public void onSuccess(List<WelcomePages> data) {
                try {
                    // Only the first welcome page's images are used; a null or empty page list, or
                    // a null image list, throws and lands in the catch below, which goes home.
                    mImages = data.get(0).getImages();

                    if (mImages.size() == 0) {
                        Intent intent = IntentFactory.createHomeIntent(WelcomeActivity.this, 0);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // Only the first image is loaded here; the rest of the cycle starts in
                    // ForegroundBitmapCallback.
                    ImageLoader.loadBitmap(WelcomeActivity.this, getCurrentImageUrl(), new ForegroundBitmapCallback(WelcomeActivity.this));
                    showContentView();
                } catch (Exception e) {
                    e.getMessage();
                    Intent intent = IntentFactory.createHomeIntent(WelcomeActivity.this, 0);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            @Override
            public void onError(Exception e) {
                e.getMessage();
                // A failed request shows the error view rather than going home.
                showAndTrackErrorView(ErrorCode.WELCOME_PAGES_ERROR, e.getMessage());
            }

            @Override
            public void onCancelled() {
                Intent intent = IntentFactory.createHomeIntent(WelcomeActivity.this, 0);
                startActivity(intent);
                finish();
            }
        });
    }
}
