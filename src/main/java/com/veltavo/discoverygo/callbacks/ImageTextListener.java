/*
 * Passes a title, a subtitle and an ImageView to the implementer, and signals a refresh.
 */
package com.veltavo.discoverygo.callbacks;

import android.widget.ImageView;

/**
 * Listener for ImageText-related events
 *
 */
public interface ImageTextListener {

    void showTitle(String title);

    void showSubtitle(String subtitle);

    void showImage(ImageView imageView);

    void onRefresh();
}
