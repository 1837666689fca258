/*
 * Screens hand their toolbar's MediaRouteButton to addMediaRouterButton, which keeps it and shows
 * it only when the icon is allowed and the DiscoveryCastManager instance exists and can cast, else
 * sets it GONE. Later checks read the last button handed in.
 */
package com.veltavo.discoverygo.chromecast;

import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

/**
 * Base of the GO screens: the cast button they place in their toolbars, shown only while a cast
 * route can be used, and where it sits (for the cast tutorial).
 */
public abstract class ChromecastControllerActivity extends AppCompatActivity {
    private MediaRouteButton mMediaRouteButton;

    /**
     * Defaults to false, so a screen's button stays hidden unless it overrides this.
     */
    protected boolean isChromecastIconAvailable() {
        return false;
    }

    protected boolean isChromecastMenuItemEnabled() {
        return false;
    }

    protected boolean isChromecastIconVisible() {
        return mMediaRouteButton != null && mMediaRouteButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Centre of the button in screen pixels: a 48x48 button at (100, 20) gives (124, 44); (0, 0)
     * while absent or hidden.
     */
    protected Point getChromecastIconLocation() {
        if (!isChromecastIconVisible()) {
            return new Point(0, 0);
        }
        int[] location = new int[2];
        mMediaRouteButton.getLocationOnScreen(location);
        return new Point(location[0] + mMediaRouteButton.getWidth() / 2, location[1] + mMediaRouteButton.getHeight() / 2);
    }

    protected void addMediaRouterButton(MediaRouteButton button) {
        mMediaRouteButton = button;
        if (button != null) {
            DiscoveryCastManager castManager = DiscoveryCastManager.getInstance();
            boolean canCast = isChromecastIconAvailable() && castManager != null && castManager.canCast();
            button.setVisibility(canCast ? View.VISIBLE : View.GONE);
        }
    }
}
