/*
 * Names the stream event kinds start and seek. fromValue matches the exact string and maps
 * anything else, null included, to NULL.
 */
package com.veltavo.models.enums;

public enum UplynkEventType {

    START("start"),
    SEEK("seek"),
    NULL("null");

    private String mValue;

    UplynkEventType(String value) {
        this.mValue = value;
    }

    public final String getValue() {
        return this.mValue;
    }

    public static UplynkEventType fromValue(String value) {
        for (UplynkEventType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return NULL;
    }

}
