/*
 * Lazily created singleton whose construction registers a custom notification factory with the
 * Appboy SDK, so Appboy notifications are built by that factory from then on.
 */
package com.veltavo.discoverygo.analytics;

import com.appboy.Appboy;
import com.veltavo.discoverygo.helpers.NotificationFactory;
import com.veltavo.discoverygo.util.TagUtils;

public class AppboyManager {

    /*
    --------------------------------------------------- VARIABLES ------------------------------------------------------
     */

    public boolean mEnabled;

    private static AppboyManager mInstance;

    private static String TAG = TagUtils.getTag(AppboyManager.class);

    /*
    ----------------------------------------------- INSTANCE METHODS ---------------------------------------------------
     */

    private AppboyManager() {

        // Notifications are built by a custom factory.
        Appboy.setCustomAppboyNotificationFactory(new NotificationFactory());

    }

    /**
     * Only the first call creates the instance and so registers the factory; later calls return
     * the same object.
     */
    public static AppboyManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppboyManager();
        }
        return mInstance;
    }
}
