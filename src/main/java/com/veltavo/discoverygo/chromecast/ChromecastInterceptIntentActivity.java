/*
 * Starts the splash screen and finishes at once, so the app opens through its normal start and
 * this screen leaves nothing of its own behind.
 */
package com.veltavo.discoverygo.chromecast;

import android.app.Activity;
import android.os.Bundle;

import com.veltavo.discoverygo.controls.intents.IntentFactory;

/**
 * Where the cast notification and lock screen lead: back into the app through its start.
 */
public class ChromecastInterceptIntentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(IntentFactory.createSplashIntent(this));
        finish();
    }
}
