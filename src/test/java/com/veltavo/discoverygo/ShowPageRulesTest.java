/*
 * Checks how show page JSON is parsed into its show, seasons, episodes, preview and more-shows
 * parts, and how the episodes adapter pages in rows around its loader and footer. The parsers are
 * built straight from a JSONArray whose first object holds the keys; SEASONS is reused inside a
 * full page. The adapter test watches insertions through a data observer and reads counts and
 * loader and footer flags after each step, so the order of calls matters.
 */
package com.veltavo.discoverygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.veltavo.discoverygo.adapters.EpisodesAdapter;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.ShowVideoActionListener;
import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.parsers.SeasonsParser;
import com.veltavo.discoverygo.models.api.parsers.pages.ShowPageParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The show page's parsing and its episode list's paging. */
@RunWith(RobolectricTestRunner.class)
public class ShowPageRulesTest {
    /**
     * One entry holding two seasons under all and an episodes object for season 2 with one episode
     * and a pagination link to a next page.
     */
    private static final String SEASONS = "[{\"all\":[{\"id\":\"a-1\",\"number\":1},{\"id\":\"a-2\",\"number\":2}],"
            + "\"episodes\":{\"seasonnumber\":2,\"items\":[{\"id\":\"e1\",\"episodeNumber\":1}],\"episodesPagination\":{\"next\":\"/more\"}}}]";

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void showPageReadsEachKnownKeyAndDropsAllOnAMalformedOne() throws Exception {
        // The unknown other key is ignored, while show, seasons, preview and moreshows are each
        // read from their lists.
        ShowPageParser page = new ShowPageParser(new JSONArray("[{\"show\":[{\"id\":\"s1\",\"name\":\"Oceans\"}],\"seasons\":" + SEASONS
                + ",\"preview\":[{\"id\":\"p1\"}],\"moreshows\":[{\"id\":\"m\",\"items\":[],\"embedPagination\":{}}],\"other\":1}]"));
        assertEquals("Oceans", page.getShow().getName());
        assertEquals(2, page.getAllSeasons().size());
        assertEquals(2, page.getEpisodes().getSeasonnumber().intValue());
        assertEquals("/more", page.getEpisodes().getEmbedPagination().getNext());
        assertEquals("p1", page.getPreview().getId());
        assertEquals("m", page.getMoreshows().getId());

        // An empty show list leaves the show out; a key that is not a list drops the whole page.
        assertNull(new ShowPageParser(new JSONArray("[{\"show\":[],\"seasons\":" + SEASONS + "}]")).getShow());
        // Here preview is an object instead of a list; the show was valid yet comes back null too,
        // so one malformed key empties the whole parse.
        ShowPageParser broken = new ShowPageParser(new JSONArray("[{\"show\":[{\"id\":\"s1\"}],\"preview\":{\"id\":\"p1\"}}]"));
        assertNull(broken.getShow());
        assertNull(broken.getPreview());
    }

    @Test
    public void seasonsWithoutAnyLeaveNoSeasonListAndAFailureClearsBoth() throws Exception {
        SeasonsParser none = new SeasonsParser(new JSONArray("[{\"all\":[],\"episodes\":{\"seasonnumber\":1,\"items\":[]}}]"));
        // An empty all list gives null rather than an empty list, while the episodes are still
        // read.
        assertNull(none.getAllSeasons());
        assertEquals(1, none.getEpisodes().getSeasonnumber().intValue());

        // Episodes come before the malformed all here and are still cleared, so a failure drops
        // what was already read.
        SeasonsParser broken = new SeasonsParser(new JSONArray("[{\"episodes\":{\"seasonnumber\":1},\"all\":{}}]"));
        assertNull(broken.getAllSeasons());
        assertNull(broken.getEpisodes());
    }

    @Test
    public void episodesPageInAfterEachOtherAndTheMoreShowsFooterShowsOnlyWhenAsked() throws Exception {
        EpisodesAdapter adapter = new EpisodesAdapter(RuntimeEnvironment.getApplication(), DeviceType.Phone, null);
        List<String> inserted = new ArrayList<>();
        // Each range insertion is recorded as start+count, so the list shows exactly which
        // insertions appending raised.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        adapter.appendItems(Arrays.asList(new Video(), new Video()));
        // The first page raises no range insertion, so the second page's single row at position 2,
        // after rows 0 and 1, is the only record.
        adapter.appendItems(Arrays.asList(new Video()));
        // The second page's row goes in after the first page's rows, ahead of the loader row.
        assertEquals(Arrays.asList("2+1"), inserted);
        // three episodes and the loader row; no footer without more shows
        assertEquals(3, adapter.getDataCount());
        // The item count is the data plus the loader row: 3 + 1 = 4.
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.isLoaderShown());

        // The more-shows field is set directly, with one show item in it.
        adapter.mMoreshows = new ShowPageParser(new JSONArray("[{\"moreshows\":[{\"id\":\"m\",\"items\":[{\"type\":\"show\",\"item\":{\"id\":\"s9\",\"name\":\"Peaks\",\"type\":\"series\"}}]}]}]")).getMoreshows();
        // With more shows set the count grows to 5, yet isFooterShown stays false until
        // setFooterVisible is called.
        assertEquals(5, adapter.getItemCount());
        assertFalse(adapter.isFooterShown());
        // hideLoader and then setFooterVisible turn the loader off and the footer on.
        adapter.hideLoader();
        adapter.setFooterVisible(true);
        assertFalse(adapter.isLoaderShown());
        assertTrue(adapter.isFooterShown());

        // A new page hides the footer again until the pages end.
        adapter.appendItems(Arrays.asList(new Video()));
        assertFalse(adapter.isFooterShown());
        // clearItems takes the data count back to 0.
        adapter.clearItems();
        assertEquals(0, adapter.getDataCount());
    }
}
