package com.comscore.analytics;

/**
 * Stand-in for the comScore analytics SDK, which no registry serves: the members the app calls, measuring and sending nothing.
 */
public final class comScore {
    private comScore() {
    }

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
