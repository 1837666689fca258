/*
 * Drives the SDK's API client, favourites API and beacon utility against MockWebServer. The
 * dispatcher answers /config with a lookup document built from the server's own URL. Every other
 * path gets the responses answer queued for it, in turn, or 404 once none are left. Before each
 * test, SdkFixture is started with the /config URL and a token for user-1. Tests then call the
 * SDK, check the parsed results and pull recorded requests with takeRequest to inspect URLs,
 * headers and bodies.
 */
package com.veltavo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltavo.SdkFixture;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.FavoritesApi;
import com.veltavo.network.BeaconUtility;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.api.streams.Beacon;
import com.veltavo.models.enums.BeaconTypeEnum;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.enums.TypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SDK's API calls against a backend played by MockWebServer: the lookup document maps link
 * relations to URL templates, the other paths answer what each test queues for them.
 */
public class ApiServiceTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A concurrent map, because dispatch runs on MockWebServer's threads while tests call answer
     * on the test thread.
     */
    private final Map<String, List<MockResponse>> answers = new ConcurrentHashMap<>();

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath drops the query, so /shows?id=s1 and /shows?page=2 both draw from
                // the queue for /shows.
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/config")) {
                    return json(lookup());
                }
                List<MockResponse> queued = answers.get(path);
                // remove(0) hands out each queued response once, in order. The retry test
                // therefore gets 503 on the first call and the JSON on the second. An unknown or
                // emptied path gets 404.
                return queued == null || queued.isEmpty() ? new MockResponse().setResponseCode(404) : queued.remove(0);
            }
        });
        server.start();
        // The SDK learns every endpoint from /config, so only that URL and the token are handed
        // over; abc is the bearer value asserted later.
        SdkFixture.start(server.url("/config").toString(), SdkFixture.token("abc", "user-1"));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String lookup() {
        String base = server.url("/").toString();
        // Each href is absolute, built on a base URL that ends in a slash, so base plus token
        // gives .../token. The braces are URI templates that the SDK expands: {?id} becomes
        // ?id=s1, {userId} becomes user-1.
        return "{\"links\":["
                + "{\"rel\":\"device_token\",\"href\":\"" + base + "token\"},"
                + "{\"rel\":\"settings\",\"href\":\"" + base + "settings{?platform,key}\"},"
                + "{\"rel\":\"shows_by_id\",\"href\":\"" + base + "shows{?id}\"},"
                + "{\"rel\":\"add_favorites\",\"href\":\"" + base + "users/{userId}/favorites\"}]}";
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private void answer(String path, MockResponse... responses) {
        // Replaces any earlier queue for the path. The ArrayList copy is needed because
        // Arrays.asList is fixed-size, and remove(0) would throw on it.
        answers.put(path, new ArrayList<>(java.util.Arrays.asList(responses)));
    }

    private RecordedRequest takeRequest(String path) throws InterruptedException {
        RecordedRequest request;
        // Skips requests for other paths, such as the /config lookup, until one for path arrives.
        // After 5 seconds with no request it returns null, and the caller then fails on that null.
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && !request.getRequestUrl().encodedPath().equals(path));
        return request;
    }

    @Test
    public void pageIsFetchedFromTheResolvedUrlWithTokenAndPagination() throws Exception {
        // The next relation in the Link header and X-Total-Count are where pagination comes from:
        // next becomes the absolute page-2 URL and total becomes 7.
        answer("/shows", json("[{\"id\":\"s1\",\"name\":\"First\"}]")
                .setHeader("Link", "<" + server.url("/shows?page=2") + ">; rel=\"next\"")
                .setHeader("X-Total-Count", "7"));
        ApiClient api = ServiceContainer.getComponent(ApiClient.class);

        // The map fills the {?id} template, giving /shows?id=s1.
        PaginatedResult<List<Show>> page = api.getPage(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class,
                Collections.singletonMap("id", "s1"), true);

        assertEquals("First", page.getResult().get(0).getName());
        assertEquals(server.url("/shows?page=2").toString(), page.getEmbedPagination().getNext());
        assertEquals(7, page.getEmbedPagination().getTotal());
        RecordedRequest lookupRequest = takeRequest("/config");
        // The lookup goes out without a bearer token, while the API call below carries one.
        assertNull(lookupRequest.getHeader("Authorization"));
        RecordedRequest request = takeRequest("/shows");
        assertEquals("s1", request.getRequestUrl().queryParameter("id"));
        assertEquals("Bearer abc", request.getHeader("Authorization"));
        assertEquals(SdkFixture.USER_AGENT, request.getHeader("User-Agent"));
    }

    @Test
    public void asyncPageIsParsedWhenSubscribed() {
        answer("/shows", json("[{\"id\":\"s2\"}]"));
        ApiClient api = ServiceContainer.getComponent(ApiClient.class);

        // Nothing is sent until blockingFirst subscribes and waits for the first emission.
        PaginatedResult<List<Show>> page = api.<List<Show>>getPageAsync(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class,
                Collections.singletonMap("id", "s2")).blockingFirst();

        assertEquals("s2", page.getResult().get(0).getId());
    }

    /**
     * The 20-second limit bounds the retry wait: the first /shows call gets 503, and only the
     * second, after the SDK's delay, returns the show.
     */
    @Test(timeout = 20000)
    public void serverErrorIsRetriedAfterADelay() {
        answer("/shows", new MockResponse().setResponseCode(503), json("[{\"id\":\"s3\"}]"));
        ApiClient api = ServiceContainer.getComponent(ApiClient.class);

        PaginatedResult<List<Show>> page = api.getPage(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class,
                Collections.singletonMap("id", "s3"), true);

        assertEquals("s3", page.getResult().get(0).getId());
    }

    @Test
    public void favoritesAreAddedForTheSignedInUserWhenRemoteStorageIsOn() throws Exception {
        // The favourites call reads these settings first, and useRemoteStorageForAuth true leads
        // it to the user's remote favourites path answered below.
        answer("/settings", json("{\"entries\":{\"features\":{\"useRemoteStorageForAuth\":true}}}"));
        answer("/users/user-1/favorites", new MockResponse().setResponseCode(201));
        FavoritesApi favorites = ServiceContainer.getComponent(FavoritesApi.class);

        boolean added = favorites.addFavorites(Collections.singletonList(new UserContent("s1", "First", TypeEnum.SHOW)));

        assertTrue(added);
        RecordedRequest settings = takeRequest("/settings");
        // The settings template's key parameter must carry client-1.
        assertEquals("client-1", settings.getRequestUrl().queryParameter("key"));
        RecordedRequest put = takeRequest("/users/user-1/favorites");
        // Adding a favourite is a PUT to the user's favourites URL, with the content id in the
        // JSON body.
        assertEquals("PUT", put.getMethod());
        assertTrue(put.getBody().readUtf8().contains("\"id\":\"s1\""));
    }

    @Test
    public void sentBeaconsAreSkippedExceptClickTracking() throws Exception {
        answer("/click", new MockResponse());
        answer("/fresh", new MockResponse());
        Beacon impression = new Beacon(0, BeaconTypeEnum.AD_IMPRESSION, server.url("/impression").toString());
        Beacon click = new Beacon(0, BeaconTypeEnum.AD_CLICK_TRACKING, server.url("/click").toString());
        Beacon fresh = new Beacon(0, BeaconTypeEnum.AD_IMPRESSION, server.url("/fresh").toString());
        // The trackers are static state, so they are cleared to keep beacons from other tests from
        // counting as sent.
        BeaconUtility.clearTrackers();
        // Impression and click are marked as sent; fresh is never tracked, hence false for fresh
        // and true for impression.
        BeaconUtility.trackAdBeacons(null, java.util.Arrays.asList(impression, click));
        assertFalse(BeaconUtility.areAdBeaconsSent(null, Collections.singletonList(fresh)));
        assertTrue(BeaconUtility.areAdBeaconsSent(null, Collections.singletonList(impression)));

        // Impression is skipped as already sent. Click goes out although it is tracked, because
        // click-tracking beacons are exempt, and fresh goes out as new. That gives exactly /click
        // and then /fresh, in list order.
        BeaconUtility.sendBeacons(java.util.Arrays.asList(impression, click, fresh));

        assertEquals("/click", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/fresh", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals(2, server.getRequestCount());
    }
}
