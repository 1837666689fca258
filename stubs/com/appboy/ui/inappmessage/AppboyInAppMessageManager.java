/*
 * Shows no in-app messages in registered activities, unlike Appboy's.
 */
package com.appboy.ui.inappmessage;

import android.app.Activity;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the members the app calls, recording nothing and sending nothing.
 */
public class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager INSTANCE = new AppboyInAppMessageManager();

    public static AppboyInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void registerInAppMessageManager(Activity activity) {
    }

    public void unregisterInAppMessageManager(Activity activity) {
    }
}
