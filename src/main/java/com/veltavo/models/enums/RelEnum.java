/*
 * Binds each relation key to its lowercase string. fromValue turns a string back into the constant
 * by scanning all 25 in declaration order.
 */
package com.veltavo.models.enums;

public enum RelEnum {

    COLLECTION_WITH_SLUG("collection_with_slug"),
    FEATURED_PAGE("featured_page"),
    FEATURED("featured"),
    POPULAR("popular"),
    RECENT("recent"),
    EVENTS("events"),
    MESSAGES("messages"),
    DEVICE_TOKEN("device_token"),
    SETTINGS("settings"),
    GET_MARKER("get_marker"),
    GET_MARKERS("get_markers"),
    ADD_MARKERS("add_markers"),
    LOCAL_WATCHLIST("local_watchlist"),
    GET_WATCHLATER("get_watchlater"),
    REMOVE_WATCHLATER("remove_watchlater"),
    UPDATE_WATCHLATER("update_watchlater"),
    ADD_WATCHLATER("add_watchlater"),
    GET_FAVORITES("get_favorites"),
    REMOVE_FAVORITES("remove_favorites"),
    UPDATE_FAVORITES("update_favorites"),
    ADD_FAVORITES("add_favorites"),
    GET_CONTINUEWATCHING("get_continuewatching"),
    VIDEOS_WITH_IDS("videos_with_ids"),
    SHOWS_BY_ID("shows_by_id"),
    NULL("null");

    private String mValue;

    private RelEnum(String value) {
        this.mValue = value;
    }

    public final String getValue() {
        return this.mValue;
    }

    /**
     * Uses an exact, case-sensitive match: "Featured" or null yields NULL, and so does "null"
     * itself. Callers therefore cannot tell an unknown key from an explicit "null".
     */
    public static RelEnum fromValue(String value) {

        for (RelEnum re : values()) {
            if (re.getValue().equals(value)) {
                return re;
            }
        }

        return NULL;
    }
}
