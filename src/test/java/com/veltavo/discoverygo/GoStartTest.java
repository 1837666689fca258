package com.veltavo.discoverygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.veltavo.discoverygo.activities.DeeplinkActivity;
import com.veltavo.discoverygo.activities.ShowActivity;
import com.veltavo.discoverygo.activities.SplashActivity;
import com.veltavo.discoverygo.activities.home.HomeActivity;
import com.veltavo.discoverygo.activities.home.HomePhoneActivity;
import com.veltavo.discoverygo.activities.home.HomeTabletActivity;
import com.veltavo.scigo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The GO start from its splash, against a backend played by {@link GoBackend}. */
@RunWith(RobolectricTestRunner.class)
public class GoStartTest {

    @Before
    public void backend() throws Exception {
        GoBackend.start();
    }

    private static Intent splash(String deeplink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return deeplink == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deeplink));
    }

    private static void assertHomeLists(Activity home) {
        GoBackend.waitFor("the home feed", () -> GoBackend.texts(home.getWindow().getDecorView()).contains(GoBackend.RECENT));
        assertTrue(GoBackend.texts(home.getWindow().getDecorView()).contains(GoBackend.FEATURED));
        assertTrue(DiscoveryApplication.getInstance().mIsSplashInitialized);
    }

    @Test
    public void phoneStartEndsOnHomeListingTheFeed() {
        Activity home = GoBackend.follow(splash(null), HomeActivity.class);
        assertTrue(home instanceof HomePhoneActivity);
        assertHomeLists(home);
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletStartEndsOnTabletHomeListingTheFeed() {
        Activity home = GoBackend.follow(splash(null), HomeActivity.class);
        assertTrue(home instanceof HomeTabletActivity);
        assertHomeLists(home);
    }

    @Test
    public void showDeepLinkReachesTheShowScreen() {
        Activity show = GoBackend.follow(splash("https://api.videoservice.example/scigo/shows/s42"), ShowActivity.class);
        assertEquals("s42", show.getIntent().getStringExtra("show_id"));
    }

    @Test
    public void unreachableBackendShowsTheStartErrorWithRetry() {
        GoBackend.down = true;
        Activity splash = GoBackend.follow(splash(null), SplashActivity.class);
        View error = splash.findViewById(R.id.container_activity_error);
        GoBackend.waitFor("the error page", () -> error.getVisibility() == View.VISIBLE);
        Button retry = splash.findViewById(R.id.btn_error_button1);
        assertEquals(splash.getString(R.string.error_button_retry), retry.getText().toString());

        GoBackend.down = false;
        retry.performClick();
        GoBackend.waitFor("home after retry", () -> shadowOf(splash).getNextStartedActivity() != null);
    }
}
