package com.veltavo.models.enums;

/**
 * An enumerated type for use with beacon events that represents the action being
 * performed by the beacon.
 */
public enum BeaconActionEnum {
    /**
     * The string values are what beacon payloads send as their action.
     */
    SENT("sent"),
    ACKNOWLEDGED("acknowledged"),
    NULL("null");

    private String _value;

    private BeaconActionEnum(String value) {
        this._value = value;
    }

    public final String getValue() {
        return this._value;
    }

    /**
     * An unmatched or null value falls back to NULL.
     */
    public static BeaconActionEnum fromValue(String value) {
        for (BeaconActionEnum bae : values()) {
            if (bae.getValue().equals(value)) {
                return bae;
            }
        }
        return NULL;
    }
}
