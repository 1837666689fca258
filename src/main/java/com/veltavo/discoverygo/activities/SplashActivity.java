/*
 * Runs the app's start-up chain when created, then sends the user on to the next screen, or shows
 * an error view if the chain fails. startup() shows the loader and hands a StartupTask to the
 * worker of the StartupLoader singleton, along with two callbacks. The first callback routes on or
 * shows the error; the second, on success, sets the application's mIsSplashInitialized flag.
 * onRetry resets the loader before calling startup() again. routeOn finishes this activity right
 * after starting the next one.
 */
package com.veltavo.discoverygo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockPhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockTabletActivity;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.loaders.StartupLoader;
import com.veltavo.discoverygo.loaders.StartupTask;
import com.veltavo.discoverygo.models.api.settings.Roadblock;
import com.veltavo.scigo.R;

/**
 * Where the GO side starts, and where every GO screen returns until the app is initialized: runs the
 * start-up chain (advertising id, front door, messages, settings, networks), then goes on to the
 * deep link it was opened with, the roadblock splash, the welcome pages of a first-time user, or
 * home. A failed start shows the error page, whose retry runs the chain again.
 */
public class SplashActivity extends BaseDiscoveryActivity {

    /**
     * The splash needs no extras; a deep link, if there is one, is read from the intent's data in
     * routeOn.
     */
    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_go);
        startup();
    }

    private void startup() {
        showLoaderView();
        StartupLoader loader = StartupLoader.getInstance();
        loader.mAsyncWorker.execute(new StartupTask(loader, loader.mAsyncWorker, new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The task reports back later, so the activity may already be destroyed by then;
                // routing or showing an error would then act on a dead activity.
                if (!isActivityDestroyed()) {
                    routeOn();
                }
            }

            @Override
            public void onError(Exception e) {
                if (!isActivityDestroyed()) {
                    // If SettingsManager says an upgrade is required, any failure becomes the
                    // minimum-version error; every other failure shows as the networks error with
                    // the exception's message.
                    showAndTrackErrorView(SettingsManager.getInstance().isUpgradeRequired()
                            ? ErrorCode.MINIMUM_VERSION_ERROR : ErrorCode.NETWORKS_ERROR, e.getMessage());
                }
            }

            @Override
            public void onCancelled() {
            }
        }, this, new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object initialized) {
                DiscoveryApplication.getInstance().mIsSplashInitialized = true;
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onCancelled() {
            }
        }));
    }

    /**
     * The first branch that matches wins: a deep link beats the roadblock, the roadblock beats the
     * welcome pages, and home is the fallback. The deep link goes on to DeeplinkActivity as an
     * extra.
     */
    private void routeOn() {
        Uri deeplink = getIntent().getData();
        Roadblock roadblock = SettingsManager.getRoadblock();
        Intent next;
        if (deeplink != null) {
            next = new Intent(this, DeeplinkActivity.class).putExtra(DeeplinkActivity.BUNDLE_DEEPLINK_URI, deeplink);
        } else if (DiscoveryApplication.isEnabled() && roadblock.getSplashPageEnabled()) {
            next = new Intent(this, getDeviceForm() == DeviceType.Phone ? RoadBlockPhoneActivity.class : RoadBlockTabletActivity.class);
        } else if (AppPreferences.isFirstTimeUser(this)) {
            next = new Intent(this, WelcomeActivity.class);
        } else {
            next = IntentFactory.createHomeIntent(this, 0);
        }
        startActivity(next);
        // Finishing right after starting the next screen means back never lands on the splash
        // again.
        finish();
    }

    @Override
    public void onRetry() {
        // The loader is reset before the chain runs again, so the new StartupTask starts from the
        // loader's reset state rather than from the failed run.
        StartupLoader.getInstance().reset();
        startup();
    }
}
