/*
 * Keeps a process-wide count of activities between their start and stop, so isAppVisible can
 * answer from anywhere. Only the started and stopped callbacks change the count; the other
 * callbacks are left empty.
 */
package com.veltavo.discoverygo.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, so code outside a screen knows whether the app is in view.
 */
public final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
    /**
     * When one activity opens another, the new one starts before the old one stops, so the count
     * goes 1, 2, 1 and never reaches zero in between.
     */
    private static int sStarted;

    public static boolean isAppVisible() {
        return sStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
