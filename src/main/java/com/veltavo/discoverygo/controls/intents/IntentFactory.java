/*
 * Builds the Intents that open the app's screens, so callers never name activity classes or extra
 * keys directly. Home and sign-in pick a phone or tablet activity from
 * DeviceFormUtils.getDeviceForm. The other methods pack their arguments into a Bundle under fixed
 * string keys, and the target activity has to read them back with the same keys.
 */
package com.veltavo.discoverygo.controls.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltavo.discoverygo.activities.SearchActivity;
import com.veltavo.discoverygo.activities.SettingsActivity;
import com.veltavo.discoverygo.activities.ShowActivity;
import com.veltavo.discoverygo.activities.SplashActivity;
import com.veltavo.discoverygo.activities.WebViewActivity;
import com.veltavo.discoverygo.activities.home.HomeInfoActivity;
import com.veltavo.discoverygo.activities.home.HomePhoneActivity;
import com.veltavo.discoverygo.activities.home.HomeTabletActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockWebViewActivity;
import com.veltavo.discoverygo.activities.signin.SignInPhoneActivity;
import com.veltavo.discoverygo.activities.signin.SignInTabletActivity;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.util.DeviceFormUtils;

public final class IntentFactory {

    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task stack, so the splash screen starts
        // as the only activity in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent createHomeIntent(Context context, int tabResourceId) {
        Intent intent = null;
        // Only the Phone and Tablet forms assign an activity; tabResourceId then travels as the
        // shows_tab extra.
        switch (DeviceFormUtils.getDeviceForm(context)) {
            case Phone:
                intent = new Intent(context, HomePhoneActivity.class);
                break;
            case Tablet:
                intent = new Intent(context, HomeTabletActivity.class);
                break;
        }
        intent.putExtra("shows_tab", tabResourceId);
        return intent;
    }

    public static Intent createSettingsIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    public static Intent createVideoInfoIntent(Context context, Video video) {
        Bundle extras = new Bundle();
        // The video travels as its JSON string. The caller's runtime class name, for example the
        // launching activity's class, goes under previous_activity.
        extras.putString("info_video", video.toJson());
        extras.putString("previous_activity", context.getClass().getName());
        Intent intent = new Intent(context, HomeInfoActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public static Intent createSearchIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    /**
     * All four values are stored as given, including null, under show_href, show_id, season_id and
     * clips.
     */
    public static Intent createShowIntent(Context context, String showHref, String showId, String seasonId, String clips) {
        Bundle extras = new Bundle();
        extras.putString("show_href", showHref);
        extras.putString("show_id", showId);
        extras.putString("season_id", seasonId);
        extras.putString("clips", clips);
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtras(extras);
        return intent;

    }

    public static Intent createSignInIntent(Context context) {
        Intent intent = null;
        // Returns null when the device form matches neither Phone nor Tablet.
        switch (DeviceFormUtils.getDeviceForm(context)) {
            case Phone:
                intent = new Intent(context, SignInPhoneActivity.class);
                break;
            case Tablet:
                intent = new Intent(context, SignInTabletActivity.class);
                break;
        }
        return intent;
    }

    public static Intent createWebViewIntent(Context context, WebViewActivity.PageType pageType, String href, String hrefAnchor) {
        Bundle extras = new Bundle();
        // The page type is stored as a Serializable, so it has to be read back as a Serializable
        // and cast to its enum type.
        extras.putSerializable("page_type", pageType);
        extras.putString("href", href);
        extras.putString("href_anchor", hrefAnchor);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Carries only the href, with no page type or anchor.
     */
    public static Intent createRoadBlockIntent(Context context, String href){
        Bundle extras = new Bundle();
        extras.putString("href", href);
        Intent intent = new Intent(context, RoadBlockWebViewActivity.class);
        intent.putExtras(extras);
        return intent;
    }




}
