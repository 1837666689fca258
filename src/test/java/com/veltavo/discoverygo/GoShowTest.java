/*
 * Robolectric tests that open a show page through a splash deep link, against the backend
 * GoBackend plays, and check three things: the request paths in GoBackend.requests, the texts on
 * screen and the intents the screens start. GoBackend is started once before the class, so the
 * base URL is in place before the first Application reads it, and again before each test. Koin is
 * stopped after each test, and the backend property is cleared only after the last one.
 * Robolectric starts no activity from an intent, so a test takes the intent from nextStarted and
 * builds the next activity itself. GoStartTest also uses showPage and nextStarted.
 */
package com.veltavo.discoverygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.veltavo.discoverygo.activities.MoreShowsActivity;
import com.veltavo.discoverygo.activities.SearchActivity;
import com.veltavo.discoverygo.activities.ShowActivity;
import com.veltavo.discoverygo.activities.SplashActivity;
import com.veltavo.discoverygo.activities.home.HomeActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.vod.VodVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.providers.search.DiscoveryRecentSearchProvider;
import com.veltavo.scigo.Backend;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The GO show page and the screens it opens, against the backend {@link GoBackend} plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class GoShowTest {

    /** Set before the first Application starts, which reads the SDK's base URL. */
    @BeforeClass
    public static void backendSetting() throws Exception {
        GoBackend.start();
    }

    @Before
    public void backend() throws Exception {
        // This runs before every test on top of the class-level call, which is there only because
        // it has to come before the first Application is built.
        GoBackend.start();
    }

    @After
    public void stopKoin() {
        // Each test gets a new Application that starts Koin again, so the context from the last
        // test has to be stopped first.
        GlobalContextExtKt.stopKoin();
    }

    @AfterClass
    public static void noBackendSetting() {
        // System properties are shared by the whole JVM, so the setting from the class-level start
        // would reach later test classes if it were not cleared here.
        System.clearProperty(Backend.PROPERTY);
    }

    /**
     * Needs a started backend. The show's URL goes to the splash, follow runs the start until a
     * ShowActivity is reached, and the method returns only once the latest season's episode text
     * is in the view tree, so callers can act on the loaded page.
     */
    static Activity showPage(String showId) {
        // On Wi-Fi, so the player opens without the cellular question.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are: connected, type Wi-Fi, subtype 0, available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://api.videoservice.example/scigo/shows/" + showId));
        Activity show = GoBackend.follow(splash, ShowActivity.class);
        GoBackend.waitFor("the latest season's episodes", () -> GoBackend.texts(show.getWindow().getDecorView()).contains(GoBackend.EPISODE_2_2));
        return show;
    }

    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent, since a lambda can capture only
        // effectively final locals. Robolectric's getNextStartedActivity takes the intent off its
        // queue, so a second call waits for the intent started after it.
        GoBackend.waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void showDeepLinkListsSeasonsEpisodesAndExtras() {
        Activity show = showPage("s42");
        // The "?" after the id shows that the page request carries a query string.
        assertTrue(GoBackend.requests.stream().anyMatch(p -> p.startsWith("/showpages/s42?")));
        assertTrue(GoBackend.texts(show.getWindow().getDecorView()).contains(GoBackend.SHOW));
        Spinner seasons = show.findViewById(R.id.show_spinner);
        // There are two seasons, so position 1 is the second of them.
        assertEquals(2, seasons.getCount());
        // The latest episodes' season is the one picked, and its highest episode is marked latest.
        assertEquals(1, seasons.getSelectedItemPosition());
        RecyclerView episodes = show.findViewById(R.id.rv_videos);
        // The row at position 1 has to read "<name>|Latest", as rowTexts builds it.
        assertEquals(GoBackend.EPISODE_2_2 + "|Latest", rowTexts(episodes, 1));

        // Picking season 1 loads it by an id that joins the show and the season number, "s42-1",
        // which the next check looks for.
        seasons.setSelection(0);
        GoBackend.waitFor("season 1's episodes", () -> GoBackend.texts(episodes).contains(GoBackend.EPISODE_1_1));
        assertTrue(GoBackend.requests.stream().anyMatch(p -> p.startsWith("/episodes/s42-1")));
        // The season 2 episode must be gone, so the list was replaced and not appended to.
        assertTrue(!GoBackend.texts(episodes).contains(GoBackend.EPISODE_2_1));

        // The first row of season 1 starts the VOD player. The extra "video_player_view_model"
        // carries the episode, whose content id is "v11".
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = nextStarted();
        assertEquals(VodVideoPlayerPhoneActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v11", ((VodVideoPlayerViewModel) player.getParcelableExtra("video_player_view_model")).getContentModel().getId());

        // The extras tab lists the clips of the show's one category, named in place of a dropdown,
        // with the next page after the first as the list's end comes into view.
        show.findViewById(R.id.right_button).performClick();
        GoBackend.waitFor("the extras", () -> GoBackend.texts(show.getWindow().getDecorView()).containsAll(Arrays.asList("A clip", "Another clip")));
        // The category name is looked up inside the extras container only.
        assertTrue(GoBackend.texts(show.findViewById(R.id.extras_container)).contains("Behind the scenes"));
    }

    @Test
    public void moreShowsListTheShowsMoreShowsAndOpenTheOnePicked() {
        Activity show = showPage("s42");
        // The "more shows" title works as a link and starts MoreShowsActivity.
        show.findViewById(R.id.txt_more_shows_title).performClick();
        Intent intent = nextStarted();
        assertEquals(MoreShowsActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built by hand from the captured intent, so it gets the show id that
        // intent carries.
        Activity more = Robolectric.buildActivity(MoreShowsActivity.class, intent).setup().get();
        GoBackend.waitFor("the more shows", () -> GoBackend.texts(more.getWindow().getDecorView()).contains(GoBackend.FEATURED));
        assertTrue(GoBackend.requests.stream().anyMatch(p -> p.startsWith("/moreshows/s42")));
        RecyclerView shows = more.findViewById(R.id.rv_shows);
        // The row at position 1 stands for show "s8". The check reads only the path of the
        // show_href extra and ignores any query string.
        shows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("/showpages/s8", Uri.parse(nextStarted().getStringExtra("show_href")).getPath());
    }

    @Test
    public void previewLozengeOpensThePreviewPlayerOnItsStream() {
        Activity show = showPage("s42");
        show.findViewById(R.id.txt_preview).performClick();
        Intent intent = nextStarted();
        assertEquals(PreviewVideoPlayerPhoneActivity.class.getName(), intent.getComponent().getClassName());
        PreviewVideoPlayerPhoneActivity preview = Robolectric.buildActivity(PreviewVideoPlayerPhoneActivity.class, intent).setup().get();
        // Loading starts once the preview screen is set up and shows as a request for
        // "/streams/p1".
        GoBackend.waitFor("the preview's stream", () -> GoBackend.requests.stream().anyMatch(p -> p.startsWith("/streams/p1")));
        // The preview fragment puts the local player on the stream it loaded.
        GoBackend.waitFor("the player", () -> {
            Fragment video = preview.getSupportFragmentManager().findFragmentById(R.id.container_video_player);
            // The player sits one level down, under the same container id, in the child fragment
            // manager of the outer video fragment. Both levels have to be present.
            return video != null && video.getChildFragmentManager().findFragmentById(R.id.container_video_player) != null;
        });
        // If the stream loaded, the error container stays hidden.
        assertEquals(android.view.View.GONE, preview.findViewById(R.id.container_activity_error).getVisibility());
    }

    /** The episode name and the latest mark of the row at the position, as shown. */
    private static String rowTexts(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen.
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        String name = ((android.widget.TextView) row.findViewById(R.id.txt_episode_name)).getText().toString();
        // "Latest" may appear anywhere among the row's texts, not only in a named view.
        return GoBackend.texts(row).contains("Latest") ? name + "|Latest" : name;
    }

    @Test
    public void searchKeepsEachQueryInTheRecentSearchesProvider() {
        // Creating the provider through Robolectric registers it, so the content resolver below
        // can reach it.
        Robolectric.buildContentProvider(DiscoveryRecentSearchProvider.class).create();
        // The app goes through splash to home first, which sets it up before the search screen is
        // built.
        GoBackend.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), HomeActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("comets");
        // This sends the keyboard's search action, which is what submits the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This compares the whole path and query for equality, not by prefix.
        GoBackend.waitFor("the search", () -> GoBackend.requests.contains("/search?query=comets"));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The authority plus the standard suggestion path, "search_suggest_query".
        Uri suggestions = Uri.parse("content://com.veltavo.scigo.SearchRecentSuggestionsProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The typed prefix "com" should offer "comets", while "volcano" matches nothing and gives
        // an empty list.
        GoBackend.waitFor("the recent search", () -> recent(resolver, suggestions, "com").contains("comets"));
        assertEquals(Arrays.asList(), recent(resolver, suggestions, "volcano"));

        DiscoveryRecentSearchProvider.clearSearchHistory(search);
        // Once the history is cleared, the same query with an empty string must come back empty.
        GoBackend.waitFor("the cleared history", () -> recent(resolver, suggestions, "").isEmpty());
    }

    /** The recent queries the search suggestions offer for what was typed. */
    private static List<String> recent(ContentResolver resolver, Uri uri, String typed) {
        List<String> queries = new ArrayList<>();
        // The typed text is the only selection argument. Try-with-resources closes the cursor even
        // if reading a column throws.
        try (Cursor cursor = resolver.query(uri, null, null, new String[] {typed}, null)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow fails at once if the provider lacks the suggestion's query
                // column, which keeps a wrong schema from reading as an empty list.
                queries.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
            }
        }
        return queries;
    }
}
