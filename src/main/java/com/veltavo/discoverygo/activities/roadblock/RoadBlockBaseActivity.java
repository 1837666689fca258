/*
 * Abstract base for the full-screen road-block flow: it sets the road-block layout on create, and
 * the phone and tablet subclasses fill that layout with a splash fragment in onPostCreate. As a
 * LifecycleCallback it turns onStarted and onFinished into a start of the home activity. On start
 * it also opens the road-block web view when the application reports the feature enabled. Both
 * callbacks are final, so subclasses cannot change this routing.
 */
package com.veltavo.discoverygo.activities.roadblock;

import android.content.Intent;
import android.os.Bundle;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.callbacks.Callbacks;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * This is the activity that will show a full-screen flow
 */
public abstract class RoadBlockBaseActivity extends BaseDiscoveryActivity implements Callbacks.LifecycleCallback {

    private String TAG = TagUtils.getTag(getClass());


    // LIFECYCLE callbacks

    @Override
    protected boolean validateBundles() {
        // Always true, so every onPostCreate in the hierarchy goes on to build its fragments.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must hold R.id.container_roadblock, which the subclasses' fragment
        // transactions replace.
        setContentView(R.layout.activity_roadblock);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (validateBundles()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void launchHomeActivity(){
        Intent intent = IntentFactory.createHomeIntent(RoadBlockBaseActivity.this, 0);
        startActivity(intent, 0, 0);
    }

    @Override
    public final void onStarted() {
        launchHomeActivity();
        // Home is started first, so when the feature is enabled the road-block web view is opened
        // on top of it.
        if (DiscoveryApplication.isEnabled()) {
            gotoRoadBlockWebViewActivity(true);
        }
    }

    @Override
    public final void onFinished() {
        launchHomeActivity();
    }

}
