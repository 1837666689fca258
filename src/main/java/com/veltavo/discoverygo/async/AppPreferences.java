/*
 * Reads and writes the app's settings, cached JSON payloads and one-shot flags in the default
 * SharedPreferences through static accessors, most of which go through four private helpers that
 * look up the store on each call and commit every write synchronously. Getters supply a per-key
 * default when nothing is stored, and the Chromecast receiver and front-door domain getters also
 * replace blank stored values. upgradePreferences wipes the whole store when the recorded schema
 * version is not 1, so values written before it runs can be lost. String lists are kept as one
 * comma-joined value per key, and the public Appboy keys are meant for setFlag, getFlag and
 * addToList.
 */
package com.veltavo.discoverygo.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltavo.discoverygo.AppConfig;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.util.TagUtils;
import com.google.gson.Gson;

import java.net.URL;
import java.util.Arrays;

/**
 * This class provides a wrapper around the shared preferences for the application.
 */
public class AppPreferences {

    /*
    --------------------------------------------------- VARIABLES ------------------------------------------------------
     */

    public static final String APPBOY_VIDEOS_VIEWED = "app_boy_video_viewed";
    public static final String APPBOY_SHOWS_WATCHED_LIST = "appboy_list_shows_watched";
    public static final String APPBOY_FAVORITE_SHOWS_LIST = "appboy_list_favorite_shows";
    public static final String APPBOY_CHANNELS_VISITED_LIST = "appboy_channels_visited";
    public static final String APPBOY_GENRE_LIST = "appboy_genre_list_visited";
    public static final String APPBOY_HAS_LOGGED_IN = "appboy_has_logged_in";
    public static final String APPBOY_CLICKED_ADD_TO_FAVORITE_SHOW = "appboy_clicked_add_to_favorite_show";
    public static final String APPBOY_CLICKED_SOCIAL_SHARE = "appboy_clicked_social_share";
    public static final String APPBOY_CLICKED_WATCH_LIVE = "appboy_clicked_watched_live";
    public static final String APPBOY_CLICKED_WATCH_LATER_EPISODE = "appboy_clicked_watch_later_episode";
    public static final String APPBOY_CLICKED_PROVIDER_NOT_LISTED = "appboy_clicked_provider_not_listed";

    private static final String CLEAR_STORAGE_ON_LAUNCH = "dsc.hasClearedStorageOnLaunch.v1";

    /**
     * Integer schema version read and written only by upgradePreferences; 1 is the current value.
     */
    private static final String SHARED_PREFERENCES_VERSION = "shared_preferences_version";
    private static final String FIRST_TIME_USER = "first_time_user";
    private static final String FIRST_LAUNCH_AFTER_INSTALL = "first_launch_after_install";
    private static final String CHROMECAST_HAS_BEEN_SHOWCASED = "chromecast_has_been_showcased";

    private static final String MYVIDEOS_PAGEABLE_WATCHLIST = "myvideos_pageable_watchlist";
    private static final String MYVIDEOS_FAVORITES = "myvideos_favorite";
    private static final String MYVIDEOS_CONTINUE_WATCHING = "myvideos_continue_watching";
    private static final String MYVIDEOS_WATCHED_VIDEOS = "myvideos_watched_videos";
    private static final String AUTH_EXPIRES_AT = "auth_session_ttl";

    public static final String DEVICE_ID = "device_id";
    private static final String FRONTDOOR_DOMAIN = "frontdoor_domain";

    private static final String CACHED_NETWORK_CODES = "cached_network_codes";

    private static final String CHROMECAST_RECEIVER_ID = "chromecast_receiver_id";
    private static final String ADS_BUMPER_ENABLED = "ads_bumper_enabled";
    private static final String ADS_ENABLED = "ads_enabled";
    private static final String CRASHLYTICS_ENABLED = "crashlytics_enabled";

    private static final String STREAMING_OVER_CELLULAR_ENABLED = "streaming_over_cellular_enabled";
    private static final String STREAMING_OVER_CELLULAR_MESSAGE = "streaming_over_cellular_message";
    private static final String PUSH_NOTIFICATIONS_ENABLED = "push_notifications_enabled";

    private static final String USER_AGENT_KEY = "user_agent";
    private static final String USER_AUTHENTICATED = "user_did_authenticate";
    private static final String LAST_LOGGED_IN_AFFILIATE = "last_logged_in_affiliate";

    private static final String TAG = TagUtils.getTag(AppPreferences.class);

    /*
    ------------------------------------------------ PRIVATE HELPERS ---------------------------------------------------
     */

    private static SharedPreferences.Editor getEditor(Context context) {
        // A new Editor is created on every call, so each write below commits on its own rather
        // than as a batch.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.edit();
    }

    private static void putBoolean2(Context c, @NonNull String key, boolean value) {
        String.format("putBoolean(%s) = %s", key, String.valueOf(value));
        // commit() writes to disk synchronously on the calling thread; its success result is
        // ignored.
        getEditor(c).putBoolean(key, value).commit();
    }

    private static boolean getBoolean2(Context context, @NonNull String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    private static void putString2(Context c, @NonNull String key, String value) {
        String.format("putString(%s) = %s", key, String.valueOf(value));
        getEditor(c).putString(key, value).commit();
    }

    private static String getString2(Context context, @NonNull String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }

     /*
    --------------------------------------------- PUBLIC PREFERENCES ---------------------------------------------------
     */

    public static void upgradePreferences(Context context) {
        // A missing version key reads as 0.
        int preferencesVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt(SHARED_PREFERENCES_VERSION, 0);

        // An install that has already launched but stored no version is treated as version 1.
        if (preferencesVersion == 0) {
            // Default true: an install that has never cleared the first-launch flag counts as a
            // first run.
            boolean isFirstRun = getBoolean2(context, FIRST_LAUNCH_AFTER_INSTALL, true);
            // Example: version 0 with the first-launch flag already false becomes 1, so nothing is
            // cleared; on a true first run it stays 0 and the store is wiped.
            preferencesVersion = !isFirstRun ? 1 : preferencesVersion;
        }

        // Any version other than 1, including a higher one such as 2, also triggers the wipe and
        // is reset to 1.
        if (preferencesVersion != 1) {
            // Clear all values and record the current version.
            getEditor(context).clear().commit();
            // Must come after the clear commit, or the clear would erase the version just written
            // and the wipe would repeat on every launch.
            getEditor(context).putInt(SHARED_PREFERENCES_VERSION, 1).commit();
        }
    }

    public static void setChromecastShowcased(Context c) {
        AppPreferences.putBoolean2(c, AppPreferences.CHROMECAST_HAS_BEEN_SHOWCASED, true);
    }

    public static boolean isChromecastShowcased(Context context) {
        return getBoolean2(context, AppPreferences.CHROMECAST_HAS_BEEN_SHOWCASED, false);
    }

    public static void clearFirstTimeUser(Context context) {
        putBoolean2(context, AppPreferences.FIRST_TIME_USER, false);
    }

    public static boolean isFirstTimeUser(Context context) {
        // Defaults to true until clearFirstTimeUser has stored false.
        return getBoolean2(context, AppPreferences.FIRST_TIME_USER, true);
    }

    public static void clearFirstLaunch(Context context) {
        putBoolean2(context, AppPreferences.FIRST_LAUNCH_AFTER_INSTALL, false);
    }

    public static boolean isFirstLaunchAfterInstall(Context context) {
        // Defaults to true until clearFirstLaunch runs; upgradePreferences relies on the same
        // default.
        return getBoolean2(context, AppPreferences.FIRST_LAUNCH_AFTER_INSTALL, true);
    }

    public static void setPageableWatchlist(Context context, String json) {
        // The JSON is stored as given; nothing here parses or validates it.
        AppPreferences.putString2(context, AppPreferences.MYVIDEOS_PAGEABLE_WATCHLIST, json);
    }

    public static void setFavorites(Context context, String json) {
        AppPreferences.putString2(context, AppPreferences.MYVIDEOS_FAVORITES, json);
    }

    public static String getFavorites(Context context) {
        // Null when no favorites have been stored.
        return AppPreferences.getString2(context, AppPreferences.MYVIDEOS_FAVORITES, null);
    }

    public static String getPageableWatchlist(Context context) {
        return AppPreferences.getString2(context, AppPreferences.MYVIDEOS_PAGEABLE_WATCHLIST, null);
    }

    public static void setContinueWatching(Context context, String json) {
        AppPreferences.putString2(context, AppPreferences.MYVIDEOS_CONTINUE_WATCHING, json);
    }

    public static String getContinueWatching(Context context) {
        return AppPreferences.getString2(context, AppPreferences.MYVIDEOS_CONTINUE_WATCHING, null);
    }

    public static void setWatchedVideos(Context context, String json) {
        AppPreferences.putString2(context, AppPreferences.MYVIDEOS_WATCHED_VIDEOS, json);
    }

    public static String getWatchedVideos(Context context) {
        return AppPreferences.getString2(context, AppPreferences.MYVIDEOS_WATCHED_VIDEOS, null);
    }

    public static void setLastLoggedInAffiliate(Context context, Affiliate affiliate) {
        Gson gson = new Gson();
        // The affiliate is serialized with Gson and stored as a JSON string.
        putString2(context, LAST_LOGGED_IN_AFFILIATE, gson.toJson(affiliate, Affiliate.class));
    }

    public static Affiliate getLastLoggedInAffiliate(Context context) {
        Gson gson = new Gson();
        String affiliateJson = getString2(context, LAST_LOGGED_IN_AFFILIATE, null);
        // Gson returns null for a null input string, so this yields null when no affiliate has
        // been saved.
        return gson.fromJson(affiliateJson, Affiliate.class);
    }

    public static boolean isUserAuthenticated(Context context) {
        return getBoolean2(context, AppPreferences.USER_AUTHENTICATED, false);
    }

    public static void setUserAuthenticated(Context context, boolean value) {
        AppPreferences.putBoolean2(context, AppPreferences.USER_AUTHENTICATED, value);
    }

    public static boolean isAdsBumperEnabled(Context context) {
        // Bumper ads are treated as enabled unless explicitly turned off.
        return getBoolean2(context, AppPreferences.ADS_BUMPER_ENABLED, true);
    }

    public static void setAdsBumperEnabled(Context context, boolean enabled) {
        putBoolean2(context, AppPreferences.ADS_BUMPER_ENABLED, enabled);
    }

    public static void setPushNotificationsEnabled(Context context, boolean enabled) {
        AppPreferences.putBoolean2(context, AppPreferences.PUSH_NOTIFICATIONS_ENABLED, enabled);
    }

    public static boolean isPushNotificationsEnabled(Context context) {
        // Push notifications default to enabled.
        return AppPreferences.getBoolean2(context, AppPreferences.PUSH_NOTIFICATIONS_ENABLED, true);
    }

    public static void setStreamingOverCellularEnabled(Context context, boolean enabled) {
        AppPreferences.putBoolean2(context, AppPreferences.STREAMING_OVER_CELLULAR_ENABLED, enabled);
    }

    public static boolean isStreamingOverCellularEnabled(Context context) {
        // Streaming over cellular defaults to allowed.
        return AppPreferences.getBoolean2(context, AppPreferences.STREAMING_OVER_CELLULAR_ENABLED, true);
    }

    public static boolean isStreamingOverCellularMessageShown(Context c) {
        return getBoolean2(c, AppPreferences.STREAMING_OVER_CELLULAR_MESSAGE, false);
    }

    public static void setStreamingOverCellularMessageShown(Context c) {
        // Can only be set to true here; no accessor resets it.
        AppPreferences.putBoolean2(c, AppPreferences.STREAMING_OVER_CELLULAR_MESSAGE, true);
    }

    public static void setCachedNetworkCodes(Context context, String codes) {
        AppPreferences.putString2(context, AppPreferences.CACHED_NETWORK_CODES, codes);
    }

    public static String getCachedNetworkCodes(Context context) {
        // Null when no codes have been cached.
        return AppPreferences.getString2(context, AppPreferences.CACHED_NETWORK_CODES, null);
    }

    public static String getChromecastReceiverId(Context c) {
        String appId = getString2(c, AppPreferences.CHROMECAST_RECEIVER_ID, "YOUR_CAST_RECEIVER_APP_ID");
        // A stored value that is empty or only whitespace is treated like a missing one.
        if ((appId == null) || (appId != null && TextUtils.isEmpty(appId.trim()))) {
            appId = "YOUR_CAST_RECEIVER_APP_ID";
        }
        return appId;
    }

    public static void setChromecastReceiverId(Context c, String receiverId) {
        AppPreferences.putString2(c, AppPreferences.CHROMECAST_RECEIVER_ID, receiverId);
    }

    public static String getFrontdoorDomain(Context context) {
        String frontdoorDomain = getString2(context, FRONTDOOR_DOMAIN, null);
        // getTrimmedLength ignores surrounding whitespace, so a blank stored domain also falls
        // back to the default.
        if (frontdoorDomain == null || TextUtils.getTrimmedLength(frontdoorDomain) == 0) {
            frontdoorDomain = "api.videoservice.example/";
        }
        return frontdoorDomain;
    }

    public static void setAuthSessionTtl(Context context, String authSessionTtl) {
        putString2(context, AUTH_EXPIRES_AT, authSessionTtl);
    }

    public static String getAuthSessionTtl(Context context) {
        // Returned as the stored string; null when never set.
        return getString2(context, AUTH_EXPIRES_AT, null);
    }

    /**
     * Ignores the preferences entirely and builds the URL from the AppConfig constant.
     */
    public static URL getFrontDoorUrl() {
        URL url = null;
        try {
            url = new URL(AppConfig.API_FRONT_DOOR_URL);
        } catch (Exception e) {
            // A malformed constant is swallowed here, and the method returns null.
            String err = e.getMessage();
        }
        return url;
    }

    public static void setFlag(Context context, String key) {
        // Flags can only be raised through this method; nothing here clears one.
        putBoolean2(context, key, true);
    }

    public static boolean getFlag(Context context, String key) {
        // An unset flag reads as false.
        return getBoolean2(context, key, false);
    }

    public static boolean addToList(Context context, String key, String value) {
        // For a key that was never written, this is a one-element array holding the empty string.
        String[] array = getList(context, key);
        // Example: stored "a,b" with value "c" becomes "a,b,c" and returns true; adding "b" leaves
        // it unchanged and returns false.
        if (!Arrays.asList(array).contains(value)) {
            String joined = TextUtils.join(",", array);
            // The empty case covers the initial single empty element, so the first value is stored
            // without a leading comma.
            if (joined.length() != 0) {
                joined = joined + "," + value;
            } else {
                joined = value;
            }
            putString2(context, key, joined);
            return true;
        } else {
            return false;
        }
    }

    public static String[] getList(Context context, String key) {
        String emptyValues = getString2(context, key, "");
        // The pattern splits on literal commas, so a value that itself contains a comma reads back
        // as several entries; trailing empty strings are dropped by split.
        return emptyValues.split("\\,");
    }

    public static String getDeviceId(Context c) {
        // Null until setDeviceId has stored a value.
        return AppPreferences.getString2(c, AppPreferences.DEVICE_ID, null);
    }

    public static void setDeviceId(Context c, String id) {
        AppPreferences.putString2(c, AppPreferences.DEVICE_ID, id);
    }

    public static void setUserAgent(Context context, String userAgent) {
        putString2(context, USER_AGENT_KEY, userAgent);
    }

    public static String getUserAgent(Context context) {
        return getString2(context, USER_AGENT_KEY, null);
    }
}
