/*
 * Static checks on ad breaks and ads: break position tests, an emptiness test and a test for a
 * click-through URL.
 */
package com.veltavo.network;

import com.veltavo.models.enums.AdPosition;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;

public final class AdUtils {
    /**
     * Empty means both no ads and a duration exactly equal to 0.0; a break with no ads but a
     * duration of 15.0 is not empty.
     */
    public static boolean isEmptyAdBreak(IAdBreak iab) {
        return iab.getAds().isEmpty() && iab.getDuration() == EMPTY_AD_BREAK_DURATION;
    }

    public static boolean isPrerollAdBreak(IAdBreak iab) {
        return iab.getPosition().equals(AdPosition.PREROLL);
    }

    public static boolean isPostrollAdBreak(IAdBreak iab) {
        return iab.getPosition().equals(AdPosition.POSTROLL);
    }

    public static boolean hasClickThroughUrl(IAd ad) {
        return !ad.getClickThroughUrl().isEmpty() && ad.getClickThroughUrl().get(0) != null;
    }

    public static final double EMPTY_AD_BREAK_DURATION = 0.0;
}
