/*
 * A shared fake backend for app tests. A single MockWebServer, started once and reused, answers
 * each path with JSON put together by small string builders (links, network, show, video, season,
 * live, affiliate) whose links all point back at the same server. Static switches that tests set
 * (down, failing, slow, unauthorized, twoNetworks, roadblock, minimumVersion) change the answers,
 * and start resets them and the request log. The remaining helpers drive Robolectric: waitFor
 * idles the main looper until a condition holds, follow chases started activities to a target
 * screen, and texts collects the visible text.
 */
package com.veltavo.discoverygo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.scigo.Backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the GO backend (front door, messages, settings, networks, welcome pages, home feed, shows, videos and
 * their streams, live streams, TV providers, the SDK's lookups) with data
 * made here, and follows the screens a start opens. One server for the whole run: AppConfig reads
 * the backend setting once.
 */
final class GoBackend {
    /**
     * When true, each request that the earlier rules in dispatch don't answer has its connection
     * dropped.
     */
    static boolean down;
    /**
     * Sent as minimumVersionRequired by /settings; start sets it back to 1.0.
     */
    static String minimumVersion;
    /** A second network (aggregator mode: home's live entry lists the streams), and the settings' roadblock splash. */
    static boolean twoNetworks, roadblock;
    /** A path whose requests are answered with a server error, and one answered a second late. */
    static String failing, slow;
    /** Requests whose path starts with this are refused with a 401 until they carry the entitlement token RENEWED. */
    static String unauthorized;
    /**
     * Copy-on-write, because dispatch adds to it from server threads while tests read it; waitFor
     * prints it when it times out.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Static and created once, so its port, and with it base(), stays the same for the whole run.
     */
    private static MockWebServer server;

    /**
     * Names the tests look for on screen; the same constants are written into the JSON below.
     */
    static final String FEATURED = "Featured Rocks";
    static final String RECENT = "Recent Comets";
    static final String SHORTFORM = "Short Volcano";
    static final String POPULAR = "Popular Glaciers";
    static final String CLIP = "A clip";
    static final String CALL_TO_ACTION = "Watch now";
    static final String SEARCH_1 = "Comet Hunters";
    static final String SEARCH_2 = "Comet Tails";
    static final String SEARCH_ERROR = "Search is down";
    static final String NETWORK_2 = "Space";
    static final String NETWORK_2_SHOW = "Orbiting Moons";
    static final String CURATED = "Editors' Picks";
    static final String GENRE = "Space Science";
    static final String SHOW = "Deep Oceans";
    static final String EPISODE_2_1 = "Trenches";
    static final String EPISODE_2_2 = "Vents";
    static final String EPISODE_1_1 = "Reefs";
    static final String MORE_SHOW = "Tall Mountains";
    static final String RENEWED = "renewed";
    static final String AFFILIATE_1 = "Comet Cable";
    static final String AFFILIATE_2 = "Orbit TV";

    /** The last segment of the path, without its query. */
    private static String id(String path) {
        // Example: /curatedlists/c9?x=1 gives c9; a path that ends in a slash gives an empty
        // string.
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.contains("?") ? last.substring(0, last.indexOf('?')) : last;
    }

    static synchronized void start() throws IOException {
        // Only the first call creates and starts the server; later calls only reset the switches
        // and the log.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request.getPath());
                    // The rules are checked in order: unauthorized, failing, slow, then down. A
                    // 401 therefore wins over a forced 500, and a slow path is still served with
                    // data while down is set.
                    if (unauthorized != null && request.getPath().startsWith(unauthorized) && !("Bearer " + RENEWED).equals(request.getHeader("Authorization"))) {
                        return new MockResponse().setResponseCode(401).setBody("{}");
                    }
                    if (failing != null && request.getPath().startsWith(failing)) {
                        return new MockResponse().setResponseCode(500).setBody("{}");
                    }
                    if (slow != null && request.getPath().startsWith(slow)) {
                        // The body is the normal answer; only its headers are held back one
                        // second.
                        return respond(request.getPath()).setHeadersDelay(1, TimeUnit.SECONDS);
                    }
                    // DISCONNECT_AT_START closes the socket before any response bytes, so the
                    // client sees a network failure, not an HTTP status.
                    return down ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) : respond(request.getPath());
                }
            });
            server.start();
        }
        // Points the app at this server through the system property, on every start.
        System.setProperty(Backend.PROPERTY, base());
        down = false;
        // Every switch goes back to its default, so one test's setup does not carry over into the
        // next.
        twoNetworks = roadblock = false;
        failing = slow = null;
        minimumVersion = "1.0";
        unauthorized = null;
        requests.clear();
    }

    static String base() {
        String url = server.url("/").toString();
        // server.url("/") ends in a slash, which is cut off here so that paths beginning with /
        // can be appended: base() plus /settings.
        return url.substring(0, url.length() - 1);
    }

    private static String links(String... relHref) {
        StringBuilder s = new StringBuilder("[");
        // Arguments come in rel and href pairs, so an even count is required; an odd one throws
        // ArrayIndexOutOfBoundsException. Example: links("self", "/videos/v1") gives one object
        // whose href is base() followed by /videos/v1.
        for (int i = 0; i < relHref.length; i += 2) {
            s.append(i == 0 ? "" : ",").append("{\"rel\":\"").append(relHref[i])
                    .append("\",\"href\":\"").append(base()).append(relHref[i + 1]).append("\"}");
        }
        return s.append("]").toString();
    }

    private static String network(String id, String name, String code, String featured) {
        // The network's shows_by_name and shows_by_airdate links carry network= and its id, which
        // /allshows uses to single out n2; featured supplies the network's own featured path.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"code\":\"" + code + "\",\"color\":\"#0A3D62\",\"alternateImages\":[],"
                + "\"alternateColors\":[{\"type\":\"colorOne\",\"color\":\"#0A3D62\"},{\"type\":\"colorTwo\",\"color\":\"#3C6382\"},"
                + "{\"type\":\"colorThree\",\"color\":\"#60A3BC\"},{\"type\":\"colorFour\",\"color\":\"#FFFFFF\"}],\"links\":" + links("featured_page", featured,
                "shows_by_name", "/allshows?sort=name&network=" + id, "shows_by_airdate", "/allshows?sort=airDate&network=" + id) + "}";
    }

    /** A network's live stream, playable through its network's stream link. */
    private static String live(String id, String network, String code) {
        // The rel names take the network code as a suffix, for example play_sci and ssdai_sci for
        // code sci; both paths use the stream id.
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"type\":\"live\",\"networks\":[{\"id\":\"" + network + "\"}],\"links\":"
                + links("self", "/livestreams/" + id, "play_" + code, "/play/" + id, "ssdai_" + code, "/streams/" + id) + "}";
    }

    /** A TV provider whose sign-in page is the backend's authorize link. */
    private static String affiliate(String id, String name) {
        // authClientId is client- followed by the id, for example client-a1, and the logo is named
        // by the id as well.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"rank\":1,\"preferred\":true,\"authClientId\":\"client-" + id + "\",\"image\":{\"logoColorUrl\":\"" + base() + "/logos/" + id
                + ".png\"},\"links\":" + links("authorize_networks", "/authorize?provider=" + id + "&state={state}&networks={networksCode}") + "}";
    }

    private static String show(String id, String name) {
        // Every show, whatever its id, links to its show page, clip categories and more-shows
        // paths keyed by that id.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"type\":\"series\",\"description\":\"About " + name + "\",\"links\":"
                + links("show_page", "/showpages/" + id, "clips_categories", "/categories/" + id, "more_shows", "/moreshows/" + id) + "}";
    }

    /** An episode (or clip) of season n, playable through its network's stream link. */
    static String video(String id, String name, int season, int number) {
        // Shorthand for a video of type episode.
        return video("episode", id, name, season, number);
    }

    private static String video(String type, String id, String name, int season, int number) {
        // Every video belongs to show s42 named SHOW, airs on network n1 and is rated TV-PG,
        // whatever its id; its season id is the bare season number.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"episodeNumber\":" + number
                + ",\"duration\":1200,\"description\":{\"standard\":\"" + name + " told\"},\"season\":{\"id\":\"" + season
                + "\",\"number\":" + season + "},\"show\":" + show("s42", SHOW) + ",\"parental\":{\"rating\":\"TV-PG\"},\"networks\":[{\"id\":\"n1\",\"airDate\":\"2020-03-01\"}],"
                + "\"license\":{\"startDate\":\"2020-03-01\",\"endDate\":\"2099-03-01\"},\"links\":" + links("self", "/videos/" + id, "play_sci", "/play/" + id,
                "ssdai_sci", "/streams/" + id, "more_episodes", "/moreepisodes/" + id) + "}";
    }

    private static String season(String show, int n) {
        // Season ids are the show id, a dash and n, for example s42-1, and the season links its
        // episodes at /episodes/s42-1.
        return "{\"id\":\"" + show + "-" + n + "\",\"name\":\"Season " + n + "\",\"number\":" + n + ",\"links\":"
                + links("alldefaulttypes_by_number", "/episodes/" + show + "-" + n) + "}";
    }

    private static String item(String id, String name) {
        // Wraps a show as a feed entry of type show.
        return entry("show", show(id, name));
    }

    private static String entry(String type, String item) {
        return "{\"type\":\"" + type + "\",\"item\":" + item + "}";
    }

    static MockResponse respond(String path) {
        String body = null;
        // The path includes its query, so the prefix and suffix checks below see it. Branches are
        // tried from the top, so the narrower prefixes come first: /clips/c1?page=2 before
        // /clips/, /livestreams/ before /livestreams, and /search?query=fail before /search.
        if (path.equals("/")) {
            // The SDK's configuration: its settings link (the ad settings the player reads).
            body = "{\"id\":\"api\",\"name\":\"api\",\"links\":" + links("settings", "/sdk/settings", "videos_with_ids", "/sdk/videos{?id}", "shows_by_id", "/sdk/shows{?id}") + "}";
        } else if (path.startsWith("/sdk/videos")) {
            // Each id asked for: v22 is the second episode, any other the first.
            StringBuilder videos = new StringBuilder();
            // The ids arrive as one comma-joined value, encoded as %2C, and swapping ?id= for a
            // slash lets id() read them as the last segment. Example: /sdk/videos?id=v21%2Cv22
            // gives v21 and v22, answered as episodes 2-1 and 2-2.
            for (String v : id(path.replace("?id=", "/")).split("%2C")) {
                videos.append(videos.length() == 0 ? "" : ",").append(v.equals("v22") ? video(v, EPISODE_2_2, 2, 2) : video(v, EPISODE_2_1, 2, 1));
            }
            body = "[" + videos + "]";
        } else if (path.startsWith("/sdk/shows")) {
            // Answers one show named SHOW under the id asked for.
            body = "[" + show(id(path.replace("?id=", "/")), SHOW) + "]";
        } else if (path.startsWith("/sdk/settings")) {
            body = "{\"id\":\"sdk\",\"name\":\"sdk\",\"entries\":{\"freewheel\":{},\"features\":{\"suspendServerBeaconing\":{}}}}";
        } else if (path.startsWith("/frontdoor")) {
            // Each rel maps to a path on this server; braced names such as {showId} in
            // /shows/{showId} are left for the app to fill.
            body = "{\"id\":\"fd\",\"name\":\"front door\",\"links\":" + links("settings", "/settings", "messages", "/messages",
                    "networks", "/networks", "welcome", "/welcome", "featured_page", "/featured",
                    "show_with_id", "/shows/{showId}", "search", "/search?query={query}", "genres", "/genres", "collection_with_slug", "/collections/{slug}",
                    "collection_with_slug_expanded", "/collections/expanded", "livestreams", "/livestreams", "livestream_with_id", "/livestreams/{liveStreamId}",
                    "video_with_id", "/videos/{videoId}", "affiliates", "/affiliates?preferred=true", "affiliates_by_name", "/affiliates?sort=name",
                    "authorization", "/authorize?state={state}", "shows_by_name", "/allshows?sort=name", "shows_by_airdate", "/allshows?sort=airDate",
                    "genre_with_id", "/genres/{genreId}", "curatedlist_with_id", "/curatedlists/{curatedlistId}") + "}";
        } else if (path.startsWith("/messages")) {
            body = "{\"entries\":{\"messages\":{\"networksError\":\"Networks could not be loaded\","
                    + "\"minimumVersionError\":\"Update {0} to go on\",\"searchError\":\"" + SEARCH_ERROR + "\"}}}";
        } else if (path.startsWith("/images/")) {
            // The last path segment is read as a hexadecimal RGB number and drawn as a flat PNG. A
            // segment that is not hex throws NumberFormatException inside the dispatcher.
            return new MockResponse().setBody(png(Integer.parseInt(id(path), 16)));
        } else if (path.startsWith("/settings")) {
            // The roadblock feature, whose images come from the /images branch, is added only when
            // roadblock is set; otherwise the entries have no features at all.
            body = "{\"entries\":{\"version\":{\"minimumVersionRequired\":\"" + minimumVersion + "\"},\"store\":{},"
                    + "\"events\":{\"batchFrequencyInMs\":30000,\"playbackProgressFrequencyInMs\":60000}"
                    + (roadblock ? ",\"features\":{\"roadblock\":{\"enabled\":true,\"splashPageEnabled\":true,\"webViewLink\":\"" + base() + "/roadblock\""
                    + ",\"splashLogoImageUrl\":\"" + base() + "/images/0F52BA\",\"splashDescriptionImageUrl\":\"" + base() + "/images/2E8B57\""
                    + ",\"splashButtonImageUrl\":\"" + base() + "/images/FF8C00\",\"splashButtonDismissImageUrl\":\"" + base() + "/images/808080\""
                    + ",\"bannerImageUrl\":\"" + base() + "/images/8B008B\"}}" : "") + "}}";
        } else if (path.startsWith("/networks")) {
            // Network n1 with code sci is always listed; n2 with code spc is added only when
            // twoNetworks is set.
            body = "[" + network("n1", "Science", "sci", "/featured") + (twoNetworks ? "," + network("n2", NETWORK_2, "spc", "/featured?network=n2") : "") + "]";
        } else if (path.startsWith("/allshows")) {
            // A path ending in network=n2 gets only NETWORK_2_SHOW; every other listing, including
            // genre queries and network n1, gets FEATURED and RECENT.
            body = "[" + (path.endsWith("network=n2") ? show("s7", NETWORK_2_SHOW) : show("s1", FEATURED) + "," + show("s2", RECENT)) + "]";
        } else if (path.startsWith("/genres")) {
            body = "[{\"id\":\"g1\",\"name\":\"" + GENRE + "\",\"type\":\"genre\",\"links\":" + links("self", "/genres/g1", "shows", "/allshows?genre=g1") + "}]";
        } else if (path.startsWith("/curatedlists/")) {
            // The list repeats the requested id and always holds episode v21 and clip x1.
            body = "[{\"id\":\"" + id(path) + "\",\"name\":\"" + CURATED + "\",\"description\":\"Picked for you\",\"items\":["
                    + entry("episode", video("v21", EPISODE_2_1, 2, 1)) + "," + entry("clip", video("clip", "x1", CLIP, 2, 0)) + "],\"embedPagination\":{}}]";
        } else if (path.startsWith("/shows/")) {
            body = "[" + show(id(path), SHOW) + "]";
        } else if (path.startsWith("/showpages/")) {
            String id = id(path);
            // A show page bundles the show, two seasons with season 2's episodes v21 and v22
            // already loaded, a more-shows rail and a preview video.
            body = "[{\"show\":[" + show(id, SHOW) + "],\"seasons\":[{\"all\":[" + season(id, 1) + "," + season(id, 2)
                    + "],\"episodes\":{\"seasonnumber\":2,\"items\":[" + video("v21", EPISODE_2_1, 2, 1) + "," + video("v22", EPISODE_2_2, 2, 2)
                    + "],\"episodesPagination\":{}}}],\"moreshows\":[{\"id\":\"more\",\"items\":[" + item("s9", MORE_SHOW) + "],\"embedPagination\":{}}],"
                    + "\"preview\":[" + video("p1", "Preview of " + SHOW, 2, 0) + "]}]";
        } else if (path.startsWith("/episodes/")) {
            // Whatever season is asked for, the answer is v11, episode 1 of season 1.
            body = "[" + video("v11", EPISODE_1_1, 1, 1) + "]";
        } else if (path.startsWith("/videos/")) {
            // Any video id gets back an episode with that id, titled EPISODE_2_1.
            body = "[" + video(id(path), EPISODE_2_1, 2, 1) + "]";
        } else if (path.startsWith("/moreepisodes/")) {
            body = "[{\"id\":\"more\",\"items\":[{\"type\":\"episode\",\"item\":" + video("v22", EPISODE_2_2, 2, 2) + "}],\"embedPagination\":{}}]";
        } else if (path.startsWith("/livestreams/")) {
            // A single stream asked for by id is always placed on network n1.
            body = "[" + live(id(path), "n1", "sci") + "]";
        } else if (path.startsWith("/livestreams")) {
            // The listing always holds both streams, ls2 on n2, even when twoNetworks is off.
            body = "[" + live("ls1", "n1", "sci") + "," + live("ls2", "n2", "spc") + "]";
        } else if (path.startsWith("/affiliates")) {
            body = "[" + affiliate("a1", AFFILIATE_1) + "," + affiliate("a2", AFFILIATE_2) + "]";
        } else if (path.startsWith("/categories/")) {
            body = "[{\"id\":\"c1\",\"name\":\"Behind the scenes\",\"links\":" + links("category_clips", "/clips/c1") + "}]";
        } else if (path.startsWith("/clips/c1?page=2")) {
            // The page-2 request, matched before the generic /clips/ branch, holds clip x2 and
            // carries no further Link, so paging stops here.
            body = "[" + video("x2", "Another clip", 2, 0) + "]";
        } else if (path.startsWith("/clips/")) {
            // Two pages; the second is linked from the first.
            return new MockResponse().setHeader("Link", "<" + base() + "/clips/c1?page=2>; rel=\"next\"").setBody("[" + video("x1", "A clip", 2, 0) + "]");
        } else if (path.startsWith("/moreshows/")) {
            body = "[{\"id\":\"more\",\"items\":[" + item("s9", MORE_SHOW) + "," + item("s8", FEATURED) + "],\"embedPagination\":{}}]";
        } else if (path.startsWith("/streams/")) {
            // The stream URL is /media/p1.m3u8 on this server for every stream; the session id is
            // session- followed by the requested id, for example session-v21.
            body = "{\"streamUrl\":\"" + base() + "/media/p1.m3u8\",\"vendorAttributes\":{\"upLynk\":{\"preplay\":{\"sid\":\"session-" + id(path) + "\"}}}}";
        } else if (path.startsWith("/search?query=fail")) {
            // Queries beginning with fail get a 500 ahead of the general search branch. Any other
            // query gets totalHits 2, including none, whose results list is empty.
            return new MockResponse().setResponseCode(500).setBody("{}");
        } else if (path.startsWith("/search")) {
            // "none" finds nothing; any other query finds two shows.
            body = "{\"totalHits\":2,\"results\":[" + (path.endsWith("=none") ? "" : show("s5", SEARCH_1) + "," + show("s6", SEARCH_2)) + "]}";
        } else if (path.startsWith("/help/")) {
            // Answered as text/html, unlike the JSON branches.
            return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><head><title>Help</title></head><body>Your TV provider is not listed yet.</body></html>");
        } else if (path.startsWith("/welcome")) {
            body = "[{\"id\":\"w1\",\"name\":\"welcome\",\"images\":[]}]";
        } else if (path.startsWith("/featured")) {
            // Each rail holds a show, an episode and a clip; the featured episode has a call to action.
            String rail = item("s2", RECENT) + "," + entry("episode", video("v21", EPISODE_2_1, 2, 1)) + "," + entry("clip", video("clip", "x1", CLIP, 2, 0));
            // The featured episode entry carries tunein and callToAction beside its item. The
            // shortform rail holds show s3 and clip x2.
            body = "[{\"featured\":[{\"name\":\"Featured\",\"items\":[" + item("s1", FEATURED) + ",{\"type\":\"episode\",\"tunein\":\"Tonight\","
                    + "\"callToAction\":\"" + CALL_TO_ACTION + "\",\"item\":" + video("v22", EPISODE_2_2, 2, 2) + "}]}],"
                    + "\"recent\":[{\"name\":\"New episodes\",\"items\":[" + rail + "]}],"
                    + "\"popular\":[{\"name\":\"Popular\",\"items\":[" + item("s4", POPULAR) + "]}],"
                    + "\"shortform\":[{\"name\":\"Short clips\",\"items\":[" + item("s3", SHORTFORM) + "," + entry("clip", video("clip", "x2", CLIP, 2, 0)) + "]}]}]";
        }
        // A path that no branch claims gets 404 with an empty JSON object as its body.
        return body == null ? new MockResponse().setResponseCode(404).setBody("{}") : new MockResponse().setBody(body);
    }

    /** A PNG of one colour, 160 by 48. */
    private static Buffer png(int rgb) {
        BufferedImage image = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 160, 48);
        Buffer png = new Buffer();
        try {
            // ImageIO writes the PNG bytes straight into the okio Buffer through its output
            // stream.
            ImageIO.write(image, "png", png.outputStream());
        } catch (IOException e) {
            // Any IOException becomes an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
        return png;
    }

    /** Runs the main looper until the condition holds (background loads take real time). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds from the call; the timeout message lists every request path
        // seen so far.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; requests: " + requests);
            }
            // Idling the main looper runs the callbacks that background work has posted, which the
            // condition may depend on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms sleep gives background threads time to make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static BooleanSupplier after(long ms) {
        // The deadline is fixed when after is called, not when the condition is first checked, so
        // waitFor with after(500) runs the looper for about half a second.
        long end = System.currentTimeMillis() + ms;
        return () -> System.currentTimeMillis() > end;
    }

    /**
     * Starts the activity the intent names and follows every screen it opens until one of class
     * target is up; returns that one.
     */
    static Activity follow(Intent intent, Class<? extends Activity> target) {
        // setup() takes the activity through its start-up lifecycle to a resumed, visible screen
        // before the target check.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        while (!target.isInstance(activity)) {
            // A one-element array, because the lambda cannot assign a local variable; it carries
            // out the intent that satisfied the condition.
            final Intent[] next = new Intent[1];
            // Waits until the app starts another activity. Each started intent is taken from the
            // queue once, so screens are followed in launch order; the target's name only labels a
            // timeout.
            waitFor(target.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            activity = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit component: for an intent without one, getComponent() returns null
            // and this line throws NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A text view counts only when isShown, meaning it and all its ancestors are visible and
        // attached. Children of a hidden group are still visited, but none of them passes.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first, so the texts come in view-tree order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
