/*
 * Robolectric tests of the app's start from SplashActivity against GoBackend. They cover home on
 * phone and on tablet, a splash recreated while loading, an unreachable backend with retry, an
 * outdated app version, deep-link routing, and two paths out of settings. Each test starts the
 * backend and then sets any GoBackend switch (slow, down, minimumVersion) in its own body.
 * Afterwards the backend property is cleared and Koin stopped. follow drives intents until an
 * activity of the class asked for is reached. GoShowTest.nextStarted and GoPlayersTest.withText
 * are used again here.
 */
package com.veltavo.discoverygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.veltavo.discoverygo.activities.DeeplinkActivity;
import com.veltavo.discoverygo.activities.SettingsActivity;
import com.veltavo.discoverygo.activities.ShowActivity;
import com.veltavo.discoverygo.activities.SplashActivity;
import com.veltavo.discoverygo.activities.WebViewActivity;
import com.veltavo.discoverygo.activities.home.HomeActivity;
import com.veltavo.discoverygo.activities.home.HomePhoneActivity;
import com.veltavo.discoverygo.activities.home.HomeTabletActivity;
import com.veltavo.discoverygo.activities.signin.SignInPhoneActivity;
import com.veltavo.scigo.Backend;
import com.veltavo.scigo.R;

import java.util.Arrays;

import org.koin.core.context.GlobalContextExtKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The GO start from its splash, against a backend played by {@link GoBackend}. */
@RunWith(RobolectricTestRunner.class)
public class GoStartTest {

    @Before
    public void backend() throws Exception {
        GoBackend.start();
    }

    @After
    public void noBackendSetting() {
        System.clearProperty(Backend.PROPERTY);
        // Each test builds the app's Application anew, and TveApplication starts Koin again.
        GlobalContextExtKt.stopKoin();
    }

    private static Intent splash(String deeplink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // A null link gives a plain launch. Otherwise the splash gets a VIEW intent with the link
        // as its data.
        return deeplink == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deeplink));
    }

    /**
     * Waits for the recent list and then checks the featured text and the application's splash
     * flag. It then visits each pager tab in turn and gives it a fixed wait, made with
     * GoBackend.after(300), before checking the error container. The failure message includes the
     * error page's texts. Last, the genre text must be somewhere in the pager.
     */
    private static void assertHomeLists(Activity home) {
        GoBackend.waitFor("the home feed", () -> GoBackend.texts(home.getWindow().getDecorView()).contains(GoBackend.RECENT));
        assertTrue(GoBackend.texts(home.getWindow().getDecorView()).contains(GoBackend.FEATURED));
        assertTrue(DiscoveryApplication.getInstance().mIsSplashInitialized);
        // Every tab opens, and none of them puts up the error page.
        ViewPager pager = home.findViewById(R.id.pager_home);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            GoBackend.waitFor("a while on tab " + i, GoBackend.after(300));
            View error = home.findViewById(R.id.container_activity_error);
            assertEquals("tab " + i + ": " + GoBackend.texts(error), View.GONE, error.getVisibility());
        }
        assertTrue(GoBackend.texts(pager).contains(GoBackend.GENRE));
    }

    @Test
    public void phoneStartEndsOnHomeListingTheFeed() {
        Activity home = GoBackend.follow(splash(null), HomeActivity.class);
        // With the default qualifiers the start resolves to the phone home.
        assertTrue(home instanceof HomePhoneActivity);
        assertHomeLists(home);
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletStartEndsOnTabletHomeListingTheFeed() {
        Activity home = GoBackend.follow(splash(null), HomeActivity.class);
        // The large landscape qualifiers on this test make the same start reach the tablet home.
        assertTrue(home instanceof HomeTabletActivity);
        assertHomeLists(home);
    }

    @Test
    public void aSplashTurnedWhileTheFrontDoorLoadsStillEndsOnHome() {
        // "/frontdoor" is marked as slow for GoBackend. The test waits until that request is
        // recorded and then recreates the splash, as a rotation would, while the front door loads.
        GoBackend.slow = "/frontdoor";
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splash(null)).setup();
        GoBackend.waitFor("the front door asked", () -> GoBackend.requests.stream().anyMatch(path -> path.startsWith("/frontdoor")));
        splash.recreate();
        // Home is reached from the intent the recreated splash starts, not from a new launch.
        assertHomeLists(GoBackend.follow(GoShowTest.nextStarted(), HomeActivity.class));
    }

    @Test
    public void unreachableBackendShowsTheStartErrorWithRetry() {
        // Setting down before the start makes the backend unreachable from the first request.
        GoBackend.down = true;
        Activity splash = GoBackend.follow(splash(null), SplashActivity.class);
        View error = splash.findViewById(R.id.container_activity_error);
        GoBackend.waitFor("the error page", () -> error.getVisibility() == View.VISIBLE);
        Button retry = splash.findViewById(R.id.btn_error_button1);
        assertEquals(splash.getString(R.string.error_button_retry), retry.getText().toString());

        // The backend is turned back on before the click, so the retry succeeds and the splash
        // starts its next screen.
        GoBackend.down = false;
        retry.performClick();
        GoBackend.waitFor("home after retry", () -> shadowOf(splash).getNextStartedActivity() != null);
    }

    @Test
    public void outdatedAppStopsBeforeNetworksWithTheUpgradeMessage() {
        // "99.0" is set as the minimum version so the start stops at the upgrade message.
        GoBackend.minimumVersion = "99.0";
        Activity splash = GoBackend.follow(splash(null), SplashActivity.class);
        View error = splash.findViewById(R.id.container_activity_error);
        GoBackend.waitFor("the error page", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Update " + splash.getString(R.string.app_name) + " to go on",
                ((TextView) splash.findViewById(R.id.txt_error_message)).getText().toString());
        assertEquals(splash.getString(R.string.error_button_install),
                ((Button) splash.findViewById(R.id.btn_error_button1)).getText().toString());
        // List equality checks order and count, so the start made exactly these three requests and
        // none after the version check.
        assertEquals(Arrays.asList("/frontdoor", "/messages", "/settings"), GoBackend.requests);
    }

    /** The deep link's path pairs up as key/value after the "scigo/" prefix; custom-scheme links are rebuilt first. */
    @Test
    public void deepLinkPathsRouteByTheirMostSpecificKey() {
        // The custom scheme is turned into the same path form, so "shows/s7/seasons/2" gives the
        // show "s7" and the season "2" and routes to ShowActivity.
        Activity show = GoBackend.follow(splash("scigo://shows/s7/seasons/2"), ShowActivity.class);
        assertEquals("s7", show.getIntent().getStringExtra("show_id"));
        assertEquals("2", show.getIntent().getStringExtra("season_id"));

        // "shows" with no id but a sort by air date goes to home with the all-shows tab index 1.
        Activity home = GoBackend.follow(splash("https://api.videoservice.example/scigo/shows/?sort=airDate"), HomeActivity.class);
        assertEquals(1, home.getIntent().getIntExtra("all_shows_tab_index", -1));

        // Keys that match no route still end on home. The default -1 shows that no tab index was
        // put in the intent.
        home = GoBackend.follow(splash("https://api.videoservice.example/scigo/nothing/here"), HomeActivity.class);
        assertEquals(-1, home.getIntent().getIntExtra("all_shows_tab_index", -1));
    }

    /** Settings from home's menu lists its rows; its sign-in button (a call to the fragment's host) leaves for sign-in. */
    @Test
    public void settingsFromHomeListsItsRowsAndItsButtonSignsIn() {
        HomeActivity home = (HomeActivity) GoBackend.follow(splash(null), HomeActivity.class);
        home.openSettings();
        // openSettings only starts an intent, and follow goes on from that intent.
        Activity settings = GoBackend.follow(shadowOf(home).getNextStartedActivity(), SettingsActivity.class);
        GoBackend.waitFor("the settings rows", () -> GoBackend.texts(settings.getWindow().getDecorView())
                .contains(settings.getString(R.string.stream_video_over_cellular)));

        settings.findViewById(R.id.btn_signinout).performClick();
        // The sign-in button finishes settings as it starts the phone sign-in screen.
        assertTrue(settings.isFinishing());
        assertEquals(SignInPhoneActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings' measurement row opens the measurement SDK's opt-out page; the opt-out address the page hands back closes it. */
    @Test
    public void settingsMeasurementRowOpensItsOptOutPageWhichAnOptOutAddressCloses() {
        HomeActivity home = (HomeActivity) GoBackend.follow(splash(null), HomeActivity.class);
        home.openSettings();
        Activity settings = GoBackend.follow(shadowOf(home).getNextStartedActivity(), SettingsActivity.class);
        String row = settings.getString(R.string.about_nielsen_measurement);
        // The click goes to the parent of the row's text view, the view that takes the click.
        GoBackend.waitFor("the settings rows", () -> GoBackend.texts(settings.getWindow().getDecorView()).contains(row));
        ((View) GoPlayersTest.withText(settings.getWindow().getDecorView(), row).getParent()).performClick();

        Activity page = GoBackend.follow(shadowOf(settings).getNextStartedActivity(), WebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        GoBackend.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The opt-out page is loaded from the backend's base address.
        assertEquals(GoBackend.base() + "/optout", shadowOf(web).getLastLoadedUrl());
        // The web client is called directly with the opt-out address, in place of a page load, and
        // the activity has to be finishing afterwards.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nielsenappsdk://optout");
        assertTrue(page.isFinishing());
    }
}
