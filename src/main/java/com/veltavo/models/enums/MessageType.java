/*
 * Lists message kinds, and isAnApplicationError splits them in two. Eighteen constants, plus null,
 * count as application errors. The other eleven, such as GEOBLOCK_ERROR, SIGN_IN_ERROR and
 * NETWORK_CONNECTION_ERROR, do not.
 */
package com.veltavo.models.enums;

public enum MessageType {

    AFFILIATE_LOGIN_ERROR,
    CURATEDLIST_ERROR,
    FEATURED_COLLECTION_ERROR,
    FEATURED_SCREEN_ERROR,
    GENRES_ERROR,
    GEOBLOCK_ERROR,
    HOME_SCREEN_ERROR,
    HOME_FEATURED_SCREEN,
    LIVESTREAM_ERROR,
    MINIMUM_VERSION_ERROR,
    MORE_SHOWS_ERROR,
    NETWORKS_ERROR,
    NETWORK_CONNECTION_ERROR,
    POPULAR_COLLECTION_ERROR,
    RECENT_COLLECTION_ERROR,
    SEARCH_ERROR,
    SETTINGS_ERROR,
    SHOWS_ERROR,
    SIGN_IN_ERROR,
    STREAMING_OVER_CELLUAR_DISABLED_ERROR,
    STREAMING_OVER_CELLUAR_ENABLED,
    STREAM_FORBIDDEN_ERROR,
    UNAUTHORIZED_CONTENT_ERROR,
    UNKNOWN_APPLICATION_ERROR,
    UP_NEXT_ERROR,
    VIDEO_PLAYER_ERROR,
    VIDEO_PLAYER_PLAYBACK_ERROR,
    WATCH_LIST,
    WELCOME_PAGES_ERROR;

    // A null type is treated as an application error.
    public static boolean isAnApplicationError(MessageType type) {

        // A switch on a null enum throws NullPointerException, so this check must stay ahead of
        // the switch.
        if (type != null) {
            switch (type) {
                case CURATEDLIST_ERROR:
                case FEATURED_COLLECTION_ERROR:
                case FEATURED_SCREEN_ERROR:
                case GENRES_ERROR:
                case HOME_SCREEN_ERROR:
                case HOME_FEATURED_SCREEN:
                case LIVESTREAM_ERROR:
                case MORE_SHOWS_ERROR:
                case NETWORKS_ERROR:
                case POPULAR_COLLECTION_ERROR:
                case RECENT_COLLECTION_ERROR:
                case SHOWS_ERROR:
                case UNKNOWN_APPLICATION_ERROR:
                case UP_NEXT_ERROR:
                case VIDEO_PLAYER_ERROR:
                case VIDEO_PLAYER_PLAYBACK_ERROR:
                case WATCH_LIST:
                case WELCOME_PAGES_ERROR:
                    return true;
                // New constants land here and return false unless they are added to the cases
                // above. HOME_FEATURED_SCREEN and WATCH_LIST lack the ERROR suffix, yet they still
                // return true.
                default:
                    return false;
            }
        }

        return true;
    }

}
