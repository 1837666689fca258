/*
 * Names the analytics event kinds by their string values. fromValue maps a string back to its
 * constant and returns NULL for any unmatched string, including null input.
 */
package com.veltavo.discoverygo.models.api.enums;

public enum AnalyticTypeEnum {
    LOGGED_IN("logged_in"),
    VISITED_SHOW("visited_show"),
    WATCHED_VIDEO("watched_video"),
    AD_START("ad_start"),
    WATCHED_LIVE_CHANNEL("watched_live_channel"),
    NULL("null");

    private String mValue;

    AnalyticTypeEnum(String val) {
        mValue = val;
    }

    public final String getValue() {
        return mValue;
    }

    public static AnalyticTypeEnum fromValue(String val) {
        for (AnalyticTypeEnum x : values()) {
            if (x.getValue().equals(val)) {
                return x;
            }
        }
        return AnalyticTypeEnum.NULL;
    }

}
