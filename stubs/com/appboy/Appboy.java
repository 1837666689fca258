/*
 * openSession and closeSession always return false; Appboy's return whether a session opened or
 * closed.
 */
package com.appboy;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the members the app calls, recording nothing and sending nothing;
 * it keeps the app's notification factory, through which its push receiver (AppboyPushReceiver) builds each push's notification.
 */
public class Appboy {
    private static Appboy sInstance;
    static IAppboyNotificationFactory sCustomNotificationFactory;

    public static synchronized Appboy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Appboy();
        }
        return sInstance;
    }

    public static void setCustomAppboyNotificationFactory(IAppboyNotificationFactory factory) {
        sCustomNotificationFactory = factory;
    }

    public boolean openSession(Activity activity) {
        return false;
    }

    public boolean closeSession(Activity activity) {
        return false;
    }

    public void requestInAppMessageRefresh() {
    }

    public void changeUser(String userId) {
    }

    public AppboyUser getCurrentUser() {
        return new AppboyUser();
    }
}
