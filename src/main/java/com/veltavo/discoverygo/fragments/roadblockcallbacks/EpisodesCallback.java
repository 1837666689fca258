/*
 * Package-private, so only classes in this package can implement or call this single hook.
 */
package com.veltavo.discoverygo.fragments.roadblockcallbacks;

/**
 * What RoadBlockSplashRunnable runs: showing the roadblock's splash video.
 */
interface EpisodesCallback {
    void showSplashVideo();
}
