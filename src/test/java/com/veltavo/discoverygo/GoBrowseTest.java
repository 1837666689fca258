/*
 * Robolectric tests that start the app from its splash screen against GoBackend and follow each
 * started intent into the next screen. They check the browse flows by reading the texts on screen:
 * home's rails and featured pager, search results and errors, genres, a curated-list deep link,
 * the roadblock splash, the show page's share dialog and the network drawer. Each test gets a
 * started backend first, and afterwards the backend property is cleared and Koin stopped, so the
 * next test's Application sets itself up again. The helpers from, shown and waitForText wrap
 * GoBackend so each test reads as taps and waits, and row finds a drawer entry by its label.
 */
package com.veltavo.discoverygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.activities.CuratedlistActivity;
import com.veltavo.discoverygo.activities.SearchActivity;
import com.veltavo.discoverygo.activities.ShowActivity;
import com.veltavo.discoverygo.activities.SplashActivity;
import com.veltavo.discoverygo.activities.genres.GenreShowsActivity;
import com.veltavo.discoverygo.activities.genres.GenresActivity;
import com.veltavo.discoverygo.activities.home.HomeActivity;
import com.veltavo.discoverygo.activities.home.HomePhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockPhoneActivity;
import com.veltavo.discoverygo.activities.roadblock.RoadBlockWebViewActivity;
import com.veltavo.discoverygo.cache.WatchedVideosCache;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.scigo.Backend;
import com.veltavo.scigo.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The GO browse screens from the splash: home's rails, search, genres, curated lists, roadblock, share, networks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w560dp-h900dp")
public class GoBrowseTest {

    /**
     * Runs before every test, so a test that sets a GoBackend flag does so after this start and
     * before it launches the splash.
     */
    @Before
    public void backend() throws Exception {
        GoBackend.start();
    }

    /**
     * Undoes what the backend start and the app's startup leave in the process; Koin refuses a
     * second start while one is still running, so without stopKoin the next test's Application
     * could not start it.
     */
    @After
    public void noBackendSetting() {
        System.clearProperty(Backend.PROPERTY);
        GlobalContextExtKt.stopKoin();
    }

    /**
     * With a null deeplink this is the plain launcher start, and otherwise an ACTION_VIEW carrying
     * the parsed URI, as a tapped link would send; follow is given the intent and the expected
     * class and returns that screen.
     */
    private static Activity from(String deeplink, Class<? extends Activity> target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return GoBackend.follow(deeplink == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deeplink)), target);
    }

    /**
     * Collects the texts of the whole window, starting at the decor view rather than at one
     * container.
     */
    private static List<String> shown(Activity activity) {
        return GoBackend.texts(activity.getWindow().getDecorView());
    }

    /**
     * The condition calls shown again on each check, and the text doubles as the wait's label, so
     * a timeout names what never appeared.
     */
    private static void waitForText(Activity activity, String text) {
        GoBackend.waitFor(text, () -> shown(activity).contains(text));
    }

    /** Every rail lists its shows, episodes and clips; the featured item with a call to action shows it, and a tap opens the first. */
    @Test
    public void homeRailsListEveryKindAndAFeaturedItemOpensOnATap() {
        // A null deep link gives the splash's plain start, which leads on to home.
        Activity home = from(null, HomeActivity.class);
        // POPULAR appearing is taken as the rails having loaded before any container is read.
        waitForText(home, GoBackend.POPULAR);
        View recent = home.findViewById(R.id.container_recent);
        // The recent rail must hold one item of each kind: a show's title, an episode's season and
        // episode label, and a clip.
        assertTrue(GoBackend.texts(recent).containsAll(Arrays.asList(GoBackend.RECENT, "Season 2 • Episode 1", GoBackend.CLIP)));
        assertTrue(GoBackend.texts(home.findViewById(R.id.container_shortform)).containsAll(Arrays.asList(GoBackend.SHORTFORM, GoBackend.CLIP)));
        assertTrue(GoBackend.texts(home.findViewById(R.id.container_featured)).contains(GoBackend.CALL_TO_ACTION));
        // A watched episode with no marker stays watched, however often it is asked.
        Video watched = new Video().fromJson(GoBackend.video("w1", GoBackend.EPISODE_2_1, 2, 1));
        // The id is added to the watched cache after the Video is built from JSON that has no
        // resume marker, so the 1f can only come from this cache entry.
        WatchedVideosCache.getInstance().getWatchedVideos().addItem("w1");
        assertEquals(1f, watched.getResumePositionPercent(), 0f);
        assertEquals(1f, watched.getResumePositionPercent(), 0f);

        ViewGroup featured = home.findViewById(R.id.vp_featured);
        ((ViewPager) featured).setCurrentItem(0, false);
        View item = featured.getChildAt(0).findViewById(R.id.container);
        // A down and an up at the same point 50 ms apart make a tap that goes through the view's
        // touch handling rather than performClick.
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The show page is not launched; only the intent the app started next is read and checked.
        Intent show = GoShowTest.nextStarted();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        // Only the path of the show_href extra is compared, so its host and query do not matter.
        assertEquals("/showpages/s1", Uri.parse(show.getStringExtra("show_href")).getPath());
    }

    /** Search from home's menu lists two results, says when there are none, and shows the failure. */
    @Test
    public void searchFromHomesMenuListsResultsNoneAndTheFailure() {
        Activity home = from(null, HomeActivity.class);
        // Clicks the search item through the activity's shadow, as a tap in the options menu
        // would.
        shadowOf(home).clickMenuItem(R.id.action_search);
        Activity search = GoBackend.follow(GoShowTest.nextStarted(), SearchActivity.class);
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("comets");
        // Sends the keyboard's search action, which is what runs the query in this test.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the second result and then checks the first, so both results of the query must
        // be on screen.
        waitForText(search, GoBackend.SEARCH_2);
        assertTrue(shown(search).contains(GoBackend.SEARCH_1));

        box.setText("none");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, search.getString(R.string.search_no_results_go));

        // After the error, the progress bar must be gone, and the error's button must bring the
        // search box back into view.
        box.setText("fail");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, GoBackend.SEARCH_ERROR);
        assertFalse(search.findViewById(R.id.custom_progressbar).isShown());
        search.findViewById(R.id.btn_error_button1).performClick();
        assertTrue(box.isShown());
    }

    /** The genres screen lists the genres; a genre opens its shows. */
    @Test
    public void genresListAndAGenreOpensItsShows() {
        // Home is reached first; the genres screen is then built directly rather than through an
        // intent.
        from(null, HomeActivity.class);
        Activity genres = Robolectric.buildActivity(GenresActivity.class).setup().get();
        waitForText(genres, GoBackend.GENRE);
        genres.findViewById(R.id.content1).performClick();
        Activity shows = GoBackend.follow(GoShowTest.nextStarted(), GenreShowsActivity.class);
        // The genre's shows screen must show the recent item, the genre's name and the featured
        // show.
        waitForText(shows, GoBackend.RECENT);
        assertTrue(shown(shows).containsAll(Arrays.asList(GoBackend.GENRE, GoBackend.FEATURED)));
    }

    @Test
    public void curatedListDeepLinkListsItsVideos() {
        Activity list = from("scigo://curatedlists/c7", CuratedlistActivity.class);
        waitForText(list, GoBackend.CLIP);
        assertTrue(shown(list).containsAll(Arrays.asList(GoBackend.CURATED, GoBackend.EPISODE_2_1)));
        assertTrue(GoBackend.requests.stream().anyMatch(p -> p.startsWith("/curatedlists/c7")));
    }

    /** With the settings' roadblock on, the splash shows it with its images; its act button opens home and the roadblock page, its ignore button home, whose banner shows its image. */
    @Test
    public void roadblockSplashButtonsOpenHomeAndTheRoadblockPage() {
        // Set before the splash is launched, so the very first start meets the roadblock.
        GoBackend.roadblock = true;
        Activity roadblock = from(null, RoadBlockPhoneActivity.class);
        // All four image views must each get a drawable, waited for one by one, before any button
        // is tapped.
        for (int image : new int[]{R.id.roadblock_splash_logo, R.id.roadblock_splash_cta, R.id.roadblock_splash_act_button, R.id.roadblock_splash_ignore_button}) {
            GoBackend.waitFor("the roadblock's images", () -> ((ImageView) roadblock.findViewById(image)).getDrawable() != null);
        }
        roadblock.findViewById(R.id.roadblock_splash_act_button).performClick();
        // The act button starts two screens, the roadblock web page and then the phone home, and
        // they are read here in that order.
        Intent page = GoShowTest.nextStarted();
        assertEquals(RoadBlockWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page's href extra must be the backend's base URL followed by /roadblock.
        assertEquals(GoBackend.base() + "/roadblock", page.getStringExtra("href"));
        assertEquals(HomePhoneActivity.class.getName(), GoShowTest.nextStarted().getComponent().getClassName());

        // The same roadblock screen is reused for the ignore button, which starts home alone.
        roadblock.findViewById(R.id.roadblock_splash_ignore_button).performClick();
        Activity home = GoBackend.follow(GoShowTest.nextStarted(), HomePhoneActivity.class);
        GoBackend.waitFor("the home banner's image", () -> ((ImageView) home.findViewById(R.id.roadblock_panel_logo)).getDrawable() != null);
    }

    @Test
    public void showShareOpensTheDialogWithItsFollowButton() {
        // Opens the page of show s42; clicking its share text must put up a dialog with the follow
        // button visible.
        Activity show = GoShowTest.showPage("s42");
        show.findViewById(R.id.txt_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btn_twitter_follow).isShown());
    }

    /** With two networks, picking the second in the drawer from the Shows tab closes it and reloads home from that network's featured page. */
    @Test
    public void pickingAnotherNetworkInTheDrawerReloadsHomeForIt() {
        // Set before launch, so the drawer lists two networks.
        GoBackend.twoNetworks = true;
        HomePhoneActivity home = (HomePhoneActivity) from(null, HomePhoneActivity.class);
        // Switches home to its Shows tab, the tab this pick is made from.
        home.openShows();
        DrawerLayout drawer = home.findViewById(R.id.drawer_home);
        // Opened without animation, so its rows are laid out at once.
        drawer.openDrawer(GravityCompat.START, false);
        waitForText(home, GoBackend.NETWORK_2);
        row(home.findViewById(R.id.vsl_network_slider), GoBackend.NETWORK_2).performClick();
        // Lets two seconds of delayed main-looper work run before the featured request is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A featured request with network=n2 shows that home is reloading for the picked network.
        GoBackend.waitFor("the network's featured page", () -> GoBackend.requests.stream().anyMatch(p -> p.startsWith("/featured?network=n2")));
        // The drawer slides shut frame by frame, as each draw moves it on.
        for (int frame = 0; frame < 40; frame++) {
            // Each computeScroll call moves the closing drawer on by one step; 40 frames of 16 ms,
            // 640 ms in all, give it time to settle.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** On a phone, after each of two network picks the Shows tab (kept beside home) lists that network's shows from its links. */
    @Test
    public void theShowsTabListsEachPickedNetworksShows() {
        GoBackend.twoNetworks = true;
        HomePhoneActivity home = (HomePhoneActivity) from(null, HomePhoneActivity.class);
        home.openShows();
        // The Shows pager is looked up once and read again on each pick, since the tab stays in
        // place beside home.
        View shows = home.findViewById(R.id.shows_viewpager);
        GoBackend.waitFor("the first network's shows", () -> GoBackend.texts(shows).contains(GoBackend.FEATURED));
        // Each pick holds the drawer label, the network id expected in the requests, a show that
        // must appear and a show that must be gone; the second pick goes back to Science (n1), so
        // FEATURED returns and the second network's show leaves.
        String[][] picks = {{GoBackend.NETWORK_2, "n2", GoBackend.NETWORK_2_SHOW, GoBackend.FEATURED}, {"Science", "n1", GoBackend.FEATURED, GoBackend.NETWORK_2_SHOW}};
        for (String[] pick : picks) {
            // Cleared for each pick, so the requests checked below belong only to this pick.
            GoBackend.requests.clear();
            ((DrawerLayout) home.findViewById(R.id.drawer_home)).openDrawer(GravityCompat.START, false);
            waitForText(home, pick[0]);
            row(home.findViewById(R.id.vsl_network_slider), pick[0]).performClick();
            // The drawer's indicator slides to the row before the pick is made.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The tab must list the picked network's show and not the other's, and must have asked
            // for all shows sorted both by name and by air date with that network's id.
            GoBackend.waitFor(pick[0] + "'s shows", () -> GoBackend.texts(shows).contains(pick[2]) && !GoBackend.texts(shows).contains(pick[3])
                    && GoBackend.requests.containsAll(Arrays.asList("/allshows?sort=name&network=" + pick[1], "/allshows?sort=airDate&network=" + pick[1])));
        }
    }

    /** The drawer row whose name is the text. */
    private static View row(ViewGroup slider, String name) {
        // The slider's first child is taken as the strip that holds one row per network.
        View strip = slider.getChildAt(0);
        for (int i = 0; i < ((ViewGroup) strip).getChildCount(); i++) {
            View row = ((ViewGroup) strip).getChildAt(i);
            TextView text = row.findViewById(R.id.txt_navigation_name);
            // contentEquals compares against the CharSequence, so a styled text with the same
            // characters still matches.
            if (text != null && name.contentEquals(text.getText())) {
                return row;
            }
        }
        // Fails the test with the name that had no row.
        throw new AssertionError("no row " + name);
    }
}
