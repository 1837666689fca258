package com.veltavo.models.enums;

/**
 * An enumerated type for expressing the position where an Ad will play relative to the main content.
 */
public enum AdPosition {
    /**
     * Each constant carries its lowercase wire string, read back through getValue and fromValue.
     */
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll"),
    NULL("null");

    private String _value;

    public final String getValue() {
        return this._value;
    }

    private AdPosition(String value) {
        this._value = value;
    }

    /**
     * Exact, case-sensitive match; unknown or null input returns NULL instead of throwing.
     */
    public static AdPosition fromValue(String value) {
        for (AdPosition position : values()) {
            if (position.getValue().equals(value)) {
                return position;
            }
        }
        return NULL;
    }
}
