/*
 * Maps beacon types to string values. fromValue does a case-sensitive linear search and returns
 * NULL for unknown or null input.
 */
package com.veltavo.models.enums;

public enum BeaconTypeEnum {
    AD_BREAK_IMPRESSION("slotImpression"),
    AD_IMPRESSION("impression"),
    AD_FIRST_QUARTILE("firstquartile"),
    AD_MIDPOINT("midpoint"),
    AD_THIRD_QUARTILE("thirdquartile"),
    AD_COMPLETE("complete"),
    AD_CLICK_THROUGH("click"),
    AD_CLICK_TRACKING("click"),
    VIDEO_VIEW("videoView"),
    NULL("null");

    private String _value;

    private BeaconTypeEnum(String value) {
        this._value = value;
    }

    public final String getValue() {
        return this._value;
    }

    /**
     * Two constants share "click", so fromValue("click") always returns AD_CLICK_THROUGH, the
     * first declared. AD_CLICK_TRACKING is never produced by this lookup.
     */
    public static BeaconTypeEnum fromValue(String value) {
        for (BeaconTypeEnum bte : values()) {
            if (bte.getValue().equals(value)) {
                return bte;
            }
        }
        return NULL;
    }
}
