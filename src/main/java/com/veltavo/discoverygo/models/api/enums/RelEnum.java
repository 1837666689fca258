/*
 * Maps the link relation strings found in content links to constants, and ContentModel compares
 * link rel strings against getValue to find hrefs. Declaration order matters, because
 * ContentModel.getImageHref falls back through values() in this order. As a result SELF and the
 * other non-image rels are tried before IMAGE_1x1.
 */
package com.veltavo.discoverygo.models.api.enums;

import com.veltavo.discoverygo.util.TagUtils;

public enum RelEnum {
    SELF ("self"),
    SHOWS ("shows"),
    SEASONS ("seasons"),
    /**
     * This constant's string differs from its name, so lookups must use getValue rather than
     * name().
     */
    EPISODES ("alldefaulttypes_by_number"),
    CLIPS ("clips"),
    CLIPS_CATEGORIES ("clips_categories"),
    CLIPS_BY_CATEGORY ("category_clips"),
    RELATED_CLIPS ("related_clips"),
    PREVIEWS ("previews"),
    BROWSE ("browse"),
    GENRES("genres"),
    SUBGENRES("subgenres"),
    IMAGE_1x1 ("1x1"),
    IMAGE_3x2 ("3x2"),
    IMAGE_4x3 ("4x3"),
    IMAGE_16x9 ("16x9"),
    IMAGE_ORIGINAL ("original"),
    IMAGE_URL ("url"),
    AUTHORIZE("authorize_networks"),
    TOKEN("token"),
    SHOW_PAGE("show_page"),
    MORE_SHOWS("more_shows"),
    MORE_EPISODES("more_episodes"),
    GENRE_PAGE("genre_page"),
    VIDEO_WITH_ID("video_with_id"),
    SHOW_WITH_ID("show_with_id"),
    GENRE_WITH_ID("genre_with_id"),
    CURATEDLIST_WITH_ID("curatedlist_with_id"),
    LIVESTREAM_WITH_ID("livestream_with_id"),
    AUTHORIZATION("authorization"),
    FEATURED_PAGE("featured_page"),
    NETWORKS("networks"),
    AFFILIATES("affiliates"),
    AFFILIATES_BY_NAME("affiliates_by_name"),
    WELCOME("welcome"),
    COLLECTION_WITH_SLUG("collection_with_slug"),
    EXPANDED_CURATED_LIST("collection_with_slug_expanded"),
    SHOWS_BY_NAME("shows_by_name"),
    SHOWS_BY_AIRDATE("shows_by_airdate"),
    SEARCH("search"),
    FAQ("faq"),
    PRIVACY("privacy"),
    TERMS("terms"),
    CONTACT("contact"),
    ABOUT("about"),
    LEGAL("legal"),
    LOCAL_WATCHLIST("local_watchlist"),
    SHOWS_BY_ID("shows_by_id"),
    LIVESTREAMS("livestreams"),
    SETTINGS("settings"),
    MESSAGES("messages"),
    LOGOUT("logout"),
    AFFILIATE_ERRORS("affiliate_errors"),
    EVENTS("events"),
    /**
     * Fallback returned by fromValue for unmatched strings. Its value is the literal "null", so
     * fromValue("null") also yields NULL.
     */
    NULL("null");

    private String mValue;
    RelEnum(String val) {
        mValue = val;
    }

    public final String getValue() {
        return mValue;
    }

    /**
     * Scans the values linearly. Null input matches no value and yields NULL rather than throwing.
     */
    public static RelEnum fromValue(String val) {
        for (RelEnum r : values()) {
            if (r.getValue().equals(val)) {
                return r;
            }
        }
        TagUtils.getTag(RelEnum.class);
        new StringBuilder("Could not find enum matching value '").append(val).append("'");
        return RelEnum.NULL;
    }

}
