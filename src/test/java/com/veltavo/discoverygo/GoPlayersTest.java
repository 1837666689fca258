/*
 * Robolectric tests for the playback and account screens: live streams, episode players on phone
 * and tablet, My Videos lists, provider sign-in and token renewal, video info and push
 * notifications. They are driven from the splash or from deep links against GoBackend. Before each
 * test the backend is started, the My Videos hub singleton is reset and an active Wi-Fi network is
 * reported; Koin is stopped after each test, and the backend property is cleared once the class is
 * done. Players are checked through localPlayer, which waits for the nested player fragment, and
 * assertPlays, which fires the fake surface's callbacks; nextStarted and startedVideoId read what
 * the app started next.
 */
package com.veltavo.discoverygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltavo.discoverygo.activities.LiveStreamsActivity;
import com.veltavo.discoverygo.activities.MyVideosActivity;
import com.veltavo.discoverygo.activities.SettingsActivity;
import com.veltavo.discoverygo.activities.SplashActivity;
import com.veltavo.discoverygo.activities.home.HomeActivity;
import com.veltavo.discoverygo.activities.home.HomeInfoActivity;
import com.veltavo.discoverygo.activities.signin.SignInPhoneActivity;
import com.veltavo.discoverygo.activities.signin.SignInTabletActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.live.LiveVideoPlayerTabletActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerTabletActivity;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.scigo.Backend;
import com.veltavo.scigo.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The GO players, live streams, My Videos, sign-in, video info and push, from the GO splash against {@link GoBackend}. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class GoPlayersTest {
    /**
     * Qualifiers for a large landscape screen, used by the tests that expect the app's tablet
     * activities.
     */
    private static final String TABLET = "sw720dp-w1280dp-h800dp-land";

    /** Set before the first Application starts, which reads the SDK's base URL. */
    @BeforeClass
    public static void backendSetting() throws Exception {
        GoBackend.start();
    }

    @Before
    public void backend() throws Exception {
        GoBackend.start();
        // My Videos' managers live as long as the process, with the SDK services of the Application
        // that first asked for them: one of another test class may have had no backend setting.
        Field hub = MyVideosManagerHub.class.getDeclaredField("sInstance");
        // sInstance is a private static field, so reflection opens it; setting it to null leaves
        // the next access to build fresh managers on this test's Application.
        hub.setAccessible(true);
        hub.set(null, null);
        // On Wi-Fi, so the players open without the cellular question.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI NetworkInfo, made through Robolectric's factory, is set as the
        // active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopKoin() {
        // Stopped after every test, so the next test's Application can start Koin again.
        GlobalContextExtKt.stopKoin();
    }

    @AfterClass
    public static void noBackendSetting() {
        // Cleared only once the class is done, since the BeforeClass setting must hold for every
        // test in it.
        System.clearProperty(Backend.PROPERTY);
    }

    private static HomeActivity home() {
        // The plain splash start, cast to HomeActivity for tests that call home's own methods.
        return (HomeActivity) GoBackend.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), HomeActivity.class);
    }

    private static Intent deepLink(String path) {
        // A view intent with an https link; the tests append paths such as episodes/v21 or
        // live/ls2.
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://api.videoservice.example/scigo/" + path));
    }

    /** Waits until the player screen has put its local player up, and returns it. */
    private static Fragment localPlayer(Activity player) {
        // A one-element array lets the lambda hand the fragment it found back out.
        Fragment[] local = new Fragment[1];
        GoBackend.waitFor("the player", () -> {
            // The screen's player fragment sits in container_video_player, and the local player is
            // a child fragment in a container with the same id inside it, so both lookups must
            // succeed.
            Fragment video = ((FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.container_video_player);
            return video != null && (local[0] = video.getChildFragmentManager().findFragmentById(R.id.container_video_player)) != null;
        });
        return local[0];
    }

    private static boolean playing(Activity player) {
        // Reads the local player's private mIsVideoPlaying field by reflection, and the result is
        // unboxed to a boolean.
        return ReflectionHelpers.getField(localPlayer(player), "mIsVideoPlaying");
    }

    /** Waits until the player screen has put its local player up, and gives that player a surface as a device would. */
    private static void assertPlays(Activity player) {
        localPlayer(player);
        // The error container must be gone, so the screen has not shown a load failure.
        assertEquals(View.GONE, player.findViewById(R.id.container_activity_error).getVisibility());
        SurfaceView surface = player.findViewById(R.id.surface_view);
        // Robolectric's fake holder records the callbacks the player registered, and each gets
        // surfaceCreated as the platform would call it once a surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static String startedVideoId() {
        // The video_object extra carries the started video as JSON, and parsing it back gives the
        // id that was started.
        return new Video().fromJson(GoShowTest.nextStarted().getStringExtra("video_object")).getId();
    }

    @Test
    public void homesLiveEntryListsTheNetworksStreamsAndPlaysThePickedOne() {
        // Two networks, so the list must show both the Science and Space streams.
        GoBackend.twoNetworks = true;
        home().openLiveTv();
        Activity list = GoBackend.follow(GoShowTest.nextStarted(), LiveStreamsActivity.class);
        GoBackend.waitFor("the streams", () -> GoBackend.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("Science", "Space")));
        ((RecyclerView) list.findViewById(R.id.rv_livestreams)).findViewHolderForAdapterPosition(1).itemView.performClick();

        // The row at position 1 was tapped; its player must play, and the backend must have been
        // asked for /streams/ls2.
        assertPlays(GoBackend.follow(GoShowTest.nextStarted(), LiveVideoPlayerPhoneActivity.class));
        assertTrue(GoBackend.requests.contains("/streams/ls2"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void liveLinkOnATabletPlaysTheStreamOverTheOtherStreams() {
        GoBackend.twoNetworks = true;
        // On a tablet the live/ls2 link goes straight to the tablet live player, whose side list
        // must show both streams and the now-watching label.
        Activity player = GoBackend.follow(deepLink("live/ls2"), LiveVideoPlayerTabletActivity.class);
        assertPlays(player);
        GoBackend.waitFor("the other streams", () -> GoBackend.texts(player.findViewById(R.id.container_livestreams))
                .containsAll(Arrays.asList("Science", "Space", player.getString(R.string.livestream_now_watching))));
    }

    @Test
    public void episodeLinkPlaysWithTheOverlaysInfoAndGoesOnToTheNextEpisode() {
        // The deep link episodes/v21 opens the phone episode player.
        VodVideoPlayerPhoneActivity player = (VodVideoPlayerPhoneActivity) GoBackend.follow(deepLink("episodes/v21"), VodVideoPlayerPhoneActivity.class);
        assertPlays(player);
        player.findViewById(R.id.btn_video_info).performClick();
        // The info button's dialog is waited for before its texts are read.
        GoBackend.waitFor("the info", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(GoBackend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(GoBackend.EPISODE_2_1));
        // The info pauses the episode, and closing it plays on.
        assertFalse(playing(player));
        ShadowDialog.getLatestDialog().dismiss();
        // Idling the main looper lets the dismissal's callbacks resume playback before the flag is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(player));

        // Near its end the player looks up the next episode, and plays it once this one ends.
        player.onSeek(0, 1200000, 30);
        // The request for /moreepisodes/v21 shows the next episode is being looked up.
        GoBackend.waitFor("the more episodes", () -> GoBackend.requests.stream().anyMatch(p -> p.startsWith("/moreepisodes/v21")));
        // A further wait gives the lookup's answer time to be taken in before the video is
        // completed.
        GoBackend.waitFor("a while", GoBackend.after(500));
        player.onVideoCompleted();
        // Completion must start the player for v22.
        assertEquals("v22", startedVideoId());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void episodeRowOnATabletPlaysWithAnUpNextPanelThatCountsDownAndPlaysTheNextEpisode() {
        // The row at position 1 of the show page's list is tapped to open the tablet player.
        Activity show = GoShowTest.showPage("s42");
        ((RecyclerView) show.findViewById(R.id.rv_videos)).findViewHolderForAdapterPosition(1).itemView.performClick();
        VodVideoPlayerTabletActivity player = (VodVideoPlayerTabletActivity) GoBackend.follow(GoShowTest.nextStarted(), VodVideoPlayerTabletActivity.class);
        assertPlays(player);
        // The up-next panel asks for the next episode from the playing one's details, loaded first.
        GoBackend.waitFor("the playing episode's details", () -> ((BaseDiscoveryFragment) player.getSupportFragmentManager()
                .findFragmentByTag("UpNextVideoFragment")).isFragmentDataLoaded());

        // The first seek makes the player ask for more episodes after v22; only after that answer
        // has had time do the next seek and onPlay bring up the panel.
        player.onSeek(0, 1200000, 80);
        GoBackend.waitFor("the more episodes", () -> GoBackend.requests.stream().anyMatch(p -> p.startsWith("/moreepisodes/v22")));
        GoBackend.waitFor("a while", GoBackend.after(500));
        player.onSeek(0, 1200000, 30);
        player.onPlay();
        View upNext = player.findViewById(R.id.container_up_next);
        // The countdown follows onSeek's last argument: passing 30 shows "30" beside the heading
        // and the next episode's title, and passing 12 then shows "12".
        assertTrue(GoBackend.texts(upNext).containsAll(Arrays.asList(player.getString(R.string.up_next), GoBackend.EPISODE_2_2, "30")));
        player.onSeek(0, 1200000, 12);
        assertEquals("12", ((TextView) upNext.findViewById(R.id.txt_up_next_countdown)).getText().toString());
        // Tapping the thumbnail starts a player without waiting out the countdown, and the started
        // video's id is checked.
        upNext.findViewById(R.id.layout_thumbnail_container).performClick();
        assertEquals("v22", startedVideoId());
    }

    /** An episode left before its surface has made its player, and left again as it plays, plays on when come back to. */
    @Test
    public void anEpisodeLeftAndComeBackToPlaysOn() {
        Activity player = GoBackend.follow(deepLink("episodes/v21"), VodVideoPlayerPhoneActivity.class);
        // Only the local player is waited for here; no surface has been given yet when the screen
        // is paused and resumed.
        localPlayer(player);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(player);
        instrumentation.callActivityOnResume(player);
        // The surface arrives only now, and playback must start despite the earlier pause and
        // resume.
        assertPlays(player);
        assertTrue(playing(player));
        // A pause while playing stops playback; after resuming, the looper must be idled before
        // playback is back.
        instrumentation.callActivityOnPause(player);
        assertFalse(playing(player));
        instrumentation.callActivityOnResume(player);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(player));
    }

    /** With the SDK's ad settings failing, an episode still plays on the local ad settings. */
    @Test
    public void anEpisodePlaysThoughItsAdSettingsCannotBeHad() {
        // Set before launch, so the SDK settings call fails and the player must still play.
        GoBackend.failing = "/sdk/settings";
        assertPlays(GoBackend.follow(deepLink("episodes/v21"), VodVideoPlayerPhoneActivity.class));
    }

    @Test
    public void aFavoriteShowIsListedInMyVideosAndRemovedInItsEditMode() {
        // Marks show s42 as a favorite on its page before My Videos' Favorites is opened from
        // home.
        GoShowTest.showPage("s42").findViewById(R.id.txt_favorite).performClick();
        home().onMyVideosTypeSelected(MyVideosTypeEnum.FAVORITES);
        Activity myVideos = GoBackend.follow(GoShowTest.nextStarted(), MyVideosActivity.class);
        // The list loads once the loader's animation has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GoBackend.waitFor("the favorite", () -> GoBackend.texts(myVideos.getWindow().getDecorView()).contains(GoBackend.SHOW));

        // The same button is clicked twice: the first click enters edit mode, and the second,
        // after the first row is checked, removes that row.
        View edit = myVideos.findViewById(R.id.btn_edit);
        edit.performClick();
        RecyclerView list = myVideos.findViewById(R.id.rv_videos);
        GoBackend.waitFor("the edit mode", () -> list.findViewHolderForAdapterPosition(0) != null);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).setChecked(true);
        edit.performClick();
        // The favorites_empty text shows that the one favorite is gone.
        GoBackend.waitFor("the empty list", () -> GoBackend.texts(myVideos.getWindow().getDecorView()).contains(myVideos.getString(R.string.favorites_empty)));
    }

    /** On a phone's home the My Videos tabs switch back and forth; signed out, Continue Watching shows its empty list, though an episode's progress is kept. */
    @Test
    public void myVideosTabsSwitchBackAndForthAndASignedOutContinueWatchingIsEmpty() {
        VodVideoPlayerPhoneActivity player = (VodVideoPlayerPhoneActivity) GoBackend.follow(deepLink("episodes/v21"), VodVideoPlayerPhoneActivity.class);
        assertPlays(player);
        // A seek progress of 600000 of 1200000 is reported while no one is signed in, before home
        // opens.
        player.onSeekProgress(600000, 1200000);
        HomeActivity home = home();
        // Continue Watching, Favorites, Watchlist and then Continue Watching again, each given a
        // second of looper time, so the first tab is shown anew after the switches.
        for (MyVideosTypeEnum tab : new MyVideosTypeEnum[]{MyVideosTypeEnum.CONTINUE_WATCHING, MyVideosTypeEnum.FAVORITES, MyVideosTypeEnum.WATCHLIST, MyVideosTypeEnum.CONTINUE_WATCHING}) {
            home.openMyVideos(tab);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The Continue Watching fragment must show its empty container, since no one is signed in.
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.container_continue_watching_hamburger);
        GoBackend.waitFor("the empty list", () -> list.getView().findViewById(R.id.container_empty_videos).isShown());
    }

    /** Picks the second TV provider the sign-in screen lists and completes its web sign-in; returns the screen. */
    private static Activity signIn(Class<? extends Activity> screen) {
        // The sign-in intent is built from home and followed to the given screen class, phone or
        // tablet.
        Activity signIn = GoBackend.follow(IntentFactory.createSignInIntent(home()), screen);
        GoBackend.waitFor("the providers", () -> GoBackend.texts(signIn.getWindow().getDecorView()).containsAll(Arrays.asList(GoBackend.AFFILIATE_1, GoBackend.AFFILIATE_2)));
        ((RecyclerView) signIn.findViewById(R.id.rv_affiliates)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The tap on the row at position 2 loads that provider's web sign-in, whose URL must name
        // provider a2.
        WebView page = signIn.findViewById(R.id.webView);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("a2", url.getQueryParameter("provider"));
        // The redirect is fed to onPageStarted with the token in its fragment, and the state is
        // copied back from the URL that was loaded.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.streaming-app.example/#access_token=signed-in&affiliate_id=a2&state="
                + url.getQueryParameter("state"), null);
        return signIn;
    }

    @Test
    public void signInListsTheProvidersAndTheirWebSignInSignsIn() {
        Activity signIn = signIn(SignInPhoneActivity.class);
        // A finishing screen with RESULT_OK and an authenticated AuthManager show that the sign-in
        // completed.
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(AuthManager.getInstance().isAuthenticated());
    }

    /** Signed in, Watch Later lists the two episodes video info put on it, with no error page, though Browse beside it goes and comes back before its genres arrive. */
    @Test
    public void aSignedInWatchLaterListsItsVideosThoughBrowseIsMadeAnewBeforeItsGenresArrive() {
        signIn(SignInPhoneActivity.class);
        HomeActivity home = home();
        // For each of v21 and v22, video info opens from home and its watchlist box is clicked, so
        // Watch Later should end up with two episodes.
        for (String id : new String[]{"v21", "v22"}) {
            home.onVideoPlayed(new Video().fromJson(GoBackend.video(id, GoBackend.EPISODE_2_1, 2, 1)));
            Activity info = GoBackend.follow(GoShowTest.nextStarted(), HomeInfoActivity.class);
            GoBackend.waitFor("the episode", () -> GoBackend.texts(info.getWindow().getDecorView()).contains(GoBackend.SHOW));
            info.findViewById(R.id.chk_watchlist_add_remove).performClick();
        }
        // Tab by tab, with the main looper held, so Browse's genres do not arrive in between.
        for (MyVideosTypeEnum tab : new MyVideosTypeEnum[]{MyVideosTypeEnum.WATCHLIST, MyVideosTypeEnum.FAVORITES, MyVideosTypeEnum.WATCHLIST}) {
            home.openMyVideos(tab);
            // Commits each tab's fragment change at once without running the main looper.
            home.getSupportFragmentManager().executePendingTransactions();
        }
        // Only now does the looper run, letting the held work, Watch Later's load included, go
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.container_watch_later).getView().findViewById(R.id.rv_videos);
        // The list's adapter must report a data count of 2.
        GoBackend.waitFor("both episodes", () -> ((FooterHeaderAdapter) list.getAdapter()).getDataCount() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.container_activity_error).getVisibility());
        assertTrue(GoBackend.texts(list).containsAll(Arrays.asList("Season 2 • Episode 1", "Season 2 • Episode 2")));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSignInListsTheProvidersAndClosesOnItsCloseButton() {
        // Only the providers are waited for; the close button must then finish the tablet screen.
        Activity signIn = GoBackend.follow(IntentFactory.createSignInIntent(home()), SignInTabletActivity.class);
        GoBackend.waitFor("the providers", () -> GoBackend.texts(signIn.getWindow().getDecorView()).containsAll(Arrays.asList(GoBackend.AFFILIATE_1, GoBackend.AFFILIATE_2)));
        signIn.findViewById(R.id.btn_sign_in_close).performClick();
        assertTrue(signIn.isFinishing());
    }

    /** A 401 on a GO call (the preview's stream) renews the signed-in provider's token through its web sign-in, and the call is made again. */
    @Test
    public void unauthorisedCallReauthorisesThroughTheProvidersWebSignIn() {
        // Signed in first, so there is a provider, a2, for the renewal to go back to.
        signIn(SignInPhoneActivity.class);
        // Set after sign-in, so only the later calls under /streams/ are refused.
        GoBackend.unauthorized = "/streams/";
        // The preview button on s42's page starts the preview player, whose stream call meets the
        // refusal.
        GoShowTest.showPage("s42").findViewById(R.id.txt_preview).performClick();
        GoBackend.follow(GoShowTest.nextStarted(), PreviewVideoPlayerPhoneActivity.class);

        AuthManager auth = AuthManager.getInstance();
        // AuthManager's own WebView must exist and have loaded a URL before that URL is read.
        GoBackend.waitFor("the re-authorisation", () -> auth.mWebView != null && shadowOf(auth.mWebView).getLastLoadedUrl() != null);
        Uri url = Uri.parse(shadowOf(auth.mWebView).getLastLoadedUrl());
        assertEquals("a2", url.getQueryParameter("provider"));
        // A blank page on the way is passed by.
        shadowOf(auth.mWebView).getWebViewClient().onPageStarted(auth.mWebView, "about:blank", null);
        // The renewed token returns in a redirect with the same state, after which the entitlement
        // token must hold it.
        shadowOf(auth.mWebView).getWebViewClient().onPageStarted(auth.mWebView, "https://www.streaming-app.example/#access_token=" + GoBackend.RENEWED
                + "&affiliate_id=a2&state=" + url.getQueryParameter("state"), null);
        assertEquals(GoBackend.RENEWED, auth.mEntitlementToken.getAccessToken());
        // Exactly two /streams/p1 requests are expected: the refused one and its repeat.
        GoBackend.waitFor("the call again", () -> GoBackend.requests.stream().filter(p -> p.equals("/streams/p1")).count() == 2);
        assertTrue(AuthManager.getInstance().isAuthenticated());
    }

    @Test
    public void videoInfoFromHomeShowsTheEpisodeAndPlaysIt() {
        // onVideoPlayed on home opens video info for v21 rather than a player.
        home().onVideoPlayed(new Video().fromJson(GoBackend.video("v21", GoBackend.EPISODE_2_1, 2, 1)));
        Activity info = GoBackend.follow(GoShowTest.nextStarted(), HomeInfoActivity.class);
        GoBackend.waitFor("the episode", () -> GoBackend.texts(info.getWindow().getDecorView()).containsAll(Arrays.asList(GoBackend.SHOW, GoBackend.EPISODE_2_1)));
        // The info screen's play button must start the player for v21.
        info.findViewById(R.id.btn_play).performClick();
        assertEquals("v21", startedVideoId());
    }

    /**
     * Depth-first search for the first TextView whose text matches, returning null when there is
     * none; the loop's instanceof check ends it at once for views that are not groups.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A push reaches the app as the push SDK's broadcast, with its title and text. */
    @Test
    public void aPushIsPostedOnlyWhileTheSettingsPushSwitchIsOn() {
        // Settings is opened from home, and its push label is waited for before anything is sent.
        home().openSettings();
        Activity settings = GoBackend.follow(GoShowTest.nextStarted(), SettingsActivity.class);
        GoBackend.waitFor("the push switch", () -> GoBackend.texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.push_notifications)));
        // The push SDK's receive action, limited to this app's package, with the title and text as
        // extras.
        Intent push = new Intent("com.appboy.push.RECEIVE").setPackage(settings.getPackageName())
                .putExtra(Notification.EXTRA_TITLE, "New episode").putExtra(Notification.EXTRA_TEXT, GoBackend.EPISODE_2_2);
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);

        settings.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // While the switch is on, one notification is posted with the broadcast's title and text.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New episode", shadowOf(shown).getContentTitle().toString());
        assertEquals(GoBackend.EPISODE_2_2, shadowOf(shown).getContentText().toString());
        ((View) withText(settings.getWindow().getDecorView(), settings.getString(R.string.push_notifications)).getParent())
                .findViewById(R.id.switch_settings).performClick();
        // The switch under the push label's parent has just been clicked off, so the same
        // broadcast must add nothing and the count stays at 1.
        settings.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
    }
}
