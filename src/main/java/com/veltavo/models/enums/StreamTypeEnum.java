/*
 * Stream kinds with string forms. BeaconPayload only ever picks VOD or NULL, and fromValue maps
 * any unmatched string, including null, to NULL.
 */
package com.veltavo.models.enums;

public enum StreamTypeEnum {
    VOD("vod"),
    LIVE("live"),
    NULL("null");

    private String _value;

    private StreamTypeEnum(String value) {
        this._value = value;
    }

    public final String getValue() {
        return this._value;
    }

    public static StreamTypeEnum fromValue(String value) {
        for (StreamTypeEnum ste : values()) {
            if (ste.getValue().equals(value)) {
                return ste;
            }
        }
        return NULL;
    }
}
