package com.veltavo.discoverygo.callbacks.listeners;

import android.widget.ImageView;

/**
 * What the settings rows ask their screen to open.
 */
public interface SettingsListener {
    void onSignInRequested();

    void onAffiliateImageClicked(ImageView view);

    void openNielsenPage(String text);

    void openSupportPage(String text);
}
