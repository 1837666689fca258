package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves: the members the app calls,
 * reporting nothing.
 */
public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(int priority, String tag, String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
