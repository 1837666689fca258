/*
 * Lets code that accepts a Runnable trigger showSplashVideo on an EpisodesCallback; create is the
 * only way to build one since the constructor is private, and each run repeats the call.
 */
package com.veltavo.discoverygo.fragments.roadblockcallbacks;

// Runnable that forwards to the callback's splash video handling
final class RoadBlockSplashRunnable implements Runnable {

    private final EpisodesCallback callback;

    private RoadBlockSplashRunnable(EpisodesCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(EpisodesCallback callback) {
        return new RoadBlockSplashRunnable(callback);
    }

    @Override
    public final void run() {
        this.callback.showSplashVideo();
    }
}
