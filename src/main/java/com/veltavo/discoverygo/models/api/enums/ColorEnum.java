/*
 * Lists four color slots, each mapped to a string key returned by getValue. No reverse lookup is
 * provided.
 */
package com.veltavo.discoverygo.models.api.enums;

public enum ColorEnum {
    COLOR_1("colorOne"),
    COLOR_2("colorTwo"),
    COLOR_3("colorThree"),
    COLOR_4("colorFour");

    private String mValue;
    ColorEnum(String val) {
        mValue = val;
    }

    public final String getValue() {
        return mValue;
    }
}
