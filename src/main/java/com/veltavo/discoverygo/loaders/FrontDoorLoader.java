/*
 * Singleton loader that keeps the latest FrontDoor document, looks up link hrefs in it by RelEnum,
 * and resolves which front-door URL to request.
 */
package com.veltavo.discoverygo.loaders;

import com.veltavo.discoverygo.AppConfig;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.models.api.FrontDoor;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.TagUtils;

public class FrontDoorLoader extends BaseLoader {
    private String TAG = TagUtils.getTag(getClass());
    FrontDoor mFrontDoor;
    private static FrontDoorLoader sInstance;

    public FrontDoorLoader() {
        super(1);
    }

    /**
     * Double-checked lazy creation under the class lock; the first caller builds the instance and
     * later callers get that same one.
     */
    public static FrontDoorLoader getInstance() {
        if (sInstance == null) {
            synchronized (FrontDoorLoader.class) {
                if (sInstance == null) {
                    sInstance = new FrontDoorLoader();
                }
            }
        }
        return sInstance;
    }

    public final String getLink(RelEnum rel) {
        // Returns null until FrontDoorTask has stored a FrontDoor in mFrontDoor after a successful
        // fetch.
        return mFrontDoor != null ? mFrontDoor.getLinksHref(rel) : null;
    }

    public static String getFrontDoorUrl() {
        String frontDoorUrl = AppPreferences.getFrontDoorUrl().toString();
        // Falls back to AppConfig.API_FRONT_DOOR_URL when the stored URL string is null.
        return frontDoorUrl == null ? AppConfig.API_FRONT_DOOR_URL : frontDoorUrl;
    }
}
