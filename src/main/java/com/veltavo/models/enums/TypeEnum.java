/*
 * Maps content and page types to string values and defines which of them count as VOD. The VOD set
 * is built lazily into a static field on first request and reused afterwards.
 */
package com.veltavo.models.enums;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.EnumSet;

public enum TypeEnum {
    SHOW("show"),
    VIDEO("video"),
    STUNT("stunt"),
    EPISODE("episode"),
    EXTRA("extra"),
    CLIP("clip"),
    MANUAL("manual"),
    CURATED_LIST("curatedlist"),
    GENRE("genre"),
    CURATED_LIST_WITH_ITEMS("curatedlistwithitems"),
    ABOUT("about"),
    CONTACT("contact"),
    FAQ("faq"),
    PRIVACY("privacy"),
    TERMS("terms"),
    SERIES("series"),
    SPECIAL("special"),
    LIMITED("limited"),
    EVENT("event"),
    PREVIEW("preview"),
    MYVIDEOS_VIDEO("myvideos_video"),
    MYVIDEOS_SHOW("myvideos_show"),
    GO_LOGO_IMAGE("gologo"),
    PLATFORMS_ANDROID("android"),
    SHOWLOGO_IMAGE("showlogo"),
    KEYART_LOGO("keyart_withlogo"),
    /**
     * Unlike the other values this one is capitalized, so fromValue("link") returns NULL.
     */
    LINK("Link"),
    NULL("null");

    private static ImmutableSet<TypeEnum> mVodTypes;

    private String mValue;

    private TypeEnum(String value) {
        this.mValue = value;
    }

    public final String getValue() {
        return this.mValue;
    }

    public static TypeEnum fromValue(String value) {

        for (TypeEnum te : values()) {
            if (te.getValue().equals(value)) {
                return te;
            }
        }

        return NULL;
    }

    /**
     * Returns an immutable set of six types: CLIP, EPISODE, EVENT, EXTRA, LIMITED and PREVIEW.
     * SHOW, VIDEO and SERIES are excluded, so BeaconPayload reports them with a NULL stream type.
     */
    public static final ImmutableSet<TypeEnum> getVodTypes() {
        if (mVodTypes == null) {
            mVodTypes = Sets.immutableEnumSet(EnumSet.of(
                    CLIP,
                    EPISODE,
                    EVENT,
                    EXTRA,
                    LIMITED,
                    PREVIEW
            ));
        }

        return mVodTypes;
    }
}
