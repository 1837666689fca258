package com.veltavo.discoverygo;

import android.app.Application;
import android.content.Context;

/**
 * The GO side's Application: one object serves both sides (TveApplication extends LunaApplication,
 * which extends this), so GO screens reach it through its statics.
 */
public class DiscoveryApplication extends Application {
    private static DiscoveryApplication sInstance;

    public static DiscoveryApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
