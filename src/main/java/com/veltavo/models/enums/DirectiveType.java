/*
 * Pairs each directive with its string name. fromValue returns the first constant whose name
 * matches exactly, and NULL otherwise.
 */
package com.veltavo.models.enums;

public enum DirectiveType {

    ADJUST_SEEK_POSITION("AdjustSeekPosition"),
    FASTFORWARD("FastForward"),
    NEXT("Next"),
    PAUSE("Pause"),
    PREVIOUS("Previous"),
    PLAY("Play"),
    REWIND("Rewind"),
    SEARCH_AND_DISPLAY_RESULTS("SearchAndDisplayResults"),
    SEARCH_AND_PLAY("SearchAndPlay"),
    STARTOVER("StartOver"),
    NULL("null");

    private String mValue;

    DirectiveType(String value) {
        mValue = value;
    }

    public final String getValue() {
        return mValue;
    }


    /**
     * Matching is case-sensitive: "Play" gives PLAY, but "play" or null gives NULL, the same
     * result as the literal "null".
     */
    public static DirectiveType fromValue(String value) {
        for (DirectiveType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }

        return NULL;
    }
}
