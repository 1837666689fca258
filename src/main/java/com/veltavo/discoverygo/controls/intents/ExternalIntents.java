/*
 * Builds the intents and leaves starting them to the caller.
 */
package com.veltavo.discoverygo.controls.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that leave the app: a link in the browser, or a video shared through a chooser.
 */
public final class ExternalIntents {
    private ExternalIntents() {
    }

    public static Intent createExternalIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The text sent is the name, a space, then the url; the title is both the subject extra and
     * the chooser's heading, and the chooser appears even when only one app can take the share.
     */
    public static Intent createShareIntent(Context context, String title, String name, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, name + " " + url);
        return Intent.createChooser(share, title);
    }
}
