/*
 * Maps content format strings to constants, with fromValue doing a linear scan over the values.
 */
package com.veltavo.discoverygo.models.api.enums;

public enum  FormatEnum {
    MARKUP("markup"),
    URL("url");

    private String mValue;
    FormatEnum(String val) {
        mValue = val;
    }

    public final String getValue() {
        return mValue;
    }

    public static FormatEnum fromValue(String val) {
        for (FormatEnum r : values()) {
            if (r.getValue().equals(val)) {
                return r;
            }
        }
        // Unlike the other lookups here, an unmatched or null value throws instead of returning a
        // fallback constant.
        throw new IllegalArgumentException("Cannot get Rel from '" + val + "'");
    }
}
