/*
 * Names the three My Videos list kinds and their string values.
 */
package com.veltavo.discoverygo.models.myvideos.enums;

public enum MyVideosTypeEnum {
    WATCHLIST("watchlist"),
    CONTINUE_WATCHING("continue_watching"),
    FAVORITES("favorites");

    private String mValue;

    MyVideosTypeEnum(String enumValue) {
        mValue = enumValue;
    }

    public final String getValue() {
        return mValue;
    }

    /**
     * Exact, case-sensitive match over every constant; null or an unknown value such as
     * "Watchlist" throws IllegalArgumentException.
     */
    public static MyVideosTypeEnum fromValue(String value) {
        for (MyVideosTypeEnum type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot get Type from '" + value + "'");
    }
}
