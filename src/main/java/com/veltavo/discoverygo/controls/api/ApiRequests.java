/*
 * Builds Volley requests for the app's API from href strings handed in by callers, without adding
 * them to a queue. Most public methods pick a response class or raw JSON array type and may append
 * query parameters such as embed field lists through appendParam. They then pass the url to one of
 * three private builders, which replace the {platform} and {key} placeholders and tag the request
 * with that final url. Typed objects go through GsonRequest, paged lists through PagedGsonRequest
 * and raw arrays through JsonArrayRequest. Two further methods build plain JsonObjectRequests, one
 * of which adds a bearer header from AuthManager's entitlement token.
 */
package com.veltavo.discoverygo.controls.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.controls.errors.api.GsonRequest;
import com.veltavo.discoverygo.controls.errors.api.JsonArrayRequest;
import com.veltavo.discoverygo.controls.errors.api.PagedGsonRequest;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.AffiliateErrors;
import com.veltavo.discoverygo.models.api.Category;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.FrontDoor;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Messages;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.SearchResults;
import com.veltavo.discoverygo.models.api.Settings;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.SupportPage;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.WelcomePages;
import com.veltavo.discoverygo.util.TagUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller that generates the HTTP Requests to Volley Request Queue
 */
public class ApiRequests {

    private static final String TAG = TagUtils.getTag(ApiRequests.class);

    // Used to add "embed" paraameter to API request url
    private static final String EMBED_CATEGORY_FIELDS = "categories.fields(id,name),";
    /**
     * Each embed fragment ends in a comma so fragments can be appended back to back. The combined
     * value keeps a trailing comma, for example season then network gives
     * "season.fields(id,number),networks.fields(id,name,code,slug,image),".
     */
    private static final String EMBED_GENRES_FIELDS = "genres.fields(id,name),";
    private static final String EMBED_NETWORKS_FIELDS = "networks.fields(id,name,code,slug,image),";
    private static final String EMBED_SEASON_FIELDS = "season.fields(id,number),";
    private static final String EMBED_SHOW_FIELDS = "show.fields(id,name,slug,type,networks,links,genres),";
    private static final String EMBED_SUBGENRES_FIELDS = "subgenres.fields(id,name),";

    // Builds a request for api responses that are returned as a JSONArray
    private static JsonArrayRequest newHrefArrayRequest(final Context context, @NonNull final String url,
                                                        final Listener<JSONArray> responseListener, final ErrorListener errorListener) {
        // Placeholders are resolved here, so callers that pass a raw url still end up with a
        // complete one.
        final String finalUrl = applyPlaceholders(url);

        String.format("getByHref: %s", finalUrl);

        // The final url becomes the Volley tag, so RequestQueue.cancelAll with the same string
        // cancels every pending request built for that url.
        JsonArrayRequest request = new JsonArrayRequest(context, finalUrl, responseListener, errorListener);

        // Tag the request with its final url
        request.setTag(finalUrl);
        return request;
    }

    /**
     * Creates a Gson request for the given href url
     */
    private static <T> GsonRequest requestByHref2(final Context context, final Class<T> cls,
                                                  @NonNull final String url, final boolean requiresAuth,
                                                  final Listener<T> responseListener, final ErrorListener errorListener) {

        final String finalUrl = applyPlaceholders(url);
        String.format("requestByHref( %s ): %s", cls.getSimpleName(), finalUrl);

        // Always built as a GET, with requiresAuth handed to GsonRequest exactly as given.
        GsonRequest request = new GsonRequest<>(context, Method.GET, finalUrl,
                requiresAuth, cls, responseListener, errorListener);

        // Tag the request with its final url
        request.setTag(finalUrl);
        return request;
    }

    private static <T> GsonRequest requestHref(final Context context, final Class<T> cls,
                                               @NonNull final String url, final boolean requiresAuth,
                                               final Listener<T> responseListener, final ErrorListener errorListener) {
        // Only delegates. Every typed request in this class goes through here except
        // requestBoolean, which calls requestByHref2 directly.
        return requestByHref2(context, cls, url, requiresAuth, responseListener, errorListener);
    }

    /**
     * Reads the required placeholders from the string and replaces with desired values
     */
    private static String applyPlaceholders(final String result) {
        // Replaces every occurrence of each placeholder: "/{platform}/shows?key={key}" becomes
        // "/android/shows?key=" followed by the fixed key constant, and a null url comes back as
        // null. Applying it twice has no further effect because the replacements contain no
        // placeholders, which is why callers here may apply it before the builders apply it again.
        if (result != null) {
            return result.replace("{platform}", "android").replace("{key}", "YOUR_API_KEY");
        } else {
            return result;
        }
    }

    /**
     * Returns full request url from entry point
     */
    public static GsonRequest<FrontDoor> getFrontDoor(final Context context, @NonNull final String url,
                                                      final Listener<FrontDoor> responseListener, final ErrorListener errorListener) {
        // The only href request in this class built with requiresAuth false.
        return requestHref(context, FrontDoor.class, url, false, responseListener, errorListener);
    }

    /**
     * Returns full request url from networks
     */
    public static GsonRequest getNetworks(Context context, @NonNull final String url, Listener<Network[]> responseListener, ErrorListener errorListener) {
        return requestHref(context, Network[].class, applyPlaceholders(url), true, responseListener, errorListener);
    }

    /**
     * Returns full request url for curated lists
     */
    public static GsonRequest getCuratedLists(Context context, @NonNull final String url, Listener<EditorialCollection[]> responseListener, ErrorListener errorListener) {
        // {slug} must be replaced before applyPlaceholders, which handles only {platform} and
        // {key}. getWatchMoreLists differs only in the slug value.
        return requestHref(context, EditorialCollection[].class, applyPlaceholders(url.replace("{slug}", "curated-lists")), true, responseListener, errorListener);
    }

    /**
     * Returns full request url for watch more lists
     */
    public static GsonRequest getWatchMoreLists(Context context, @NonNull final String url, Listener<EditorialCollection[]> responseListener, ErrorListener errorListener) {
        return requestHref(context, EditorialCollection[].class, applyPlaceholders(url.replace("{slug}", "watch-more")), true, responseListener, errorListener);
    }

    /**
     * Returns full request url from front door curated link
     */
    public static GsonRequest getCuratedRows(Context context, @NonNull final String inUrl, Listener<EditorialCollection[]> responseListener, ErrorListener errorListener) {
        // Example: ".../{slug}" becomes ".../curated-row?embed=show.name". The dot passes through
        // URL encoding unchanged.
        String url = inUrl.replace("{slug}", "curated-row");

        StringBuilder paramBuilder = new StringBuilder().append("show.name");
        url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));

        return requestHref(context, EditorialCollection[].class, applyPlaceholders(url), true, responseListener, errorListener);
    }

    /**
     * Returns data content with season, show and network embeds from the given url
     */
    public static JsonArrayRequest getWithShowEmbeds(Context context, @NonNull final String inUrl, Listener<JSONArray> responseListener, ErrorListener errorListener) {
        String url = inUrl;

        // Commas and parentheses in the embed list are percent-encoded by appendParam, so a comma
        // is sent as %2C.
        StringBuilder paramBuilder = new StringBuilder().append(EMBED_SEASON_FIELDS).append(EMBED_SHOW_FIELDS).append(EMBED_NETWORKS_FIELDS);
        url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));

        // No applyPlaceholders call is needed here because newHrefArrayRequest applies it.
        // getWithEmbedsWrapped builds the same url and only resolves the placeholders one step
        // earlier.
        return newHrefArrayRequest(context, url, responseListener, errorListener);
    }

    /**
     * Returns data content with season, show and network embeds from the given url
     */
    public static JsonArrayRequest getWithEmbedsWrapped(Context context, @NonNull final String inUrl, Listener<JSONArray> responseListener, ErrorListener errorListener) {
        String url = inUrl;

        StringBuilder paramBuilder = new StringBuilder().append(EMBED_SEASON_FIELDS).append(EMBED_SHOW_FIELDS).append(EMBED_NETWORKS_FIELDS);
        url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));

        return newHrefArrayRequest(context, applyPlaceholders(url), responseListener, errorListener);
    }

    /**
     * Returns data content with embeds from the given url, limiting the embedded items to the first one
     */
    public static JsonArrayRequest getWithEmbedsPaged(Context context, @NonNull final String inUrl, Listener<JSONArray> responseListener, ErrorListener errorListener) {
        String url = inUrl;

        StringBuilder paramBuilder = new StringBuilder().append(EMBED_SEASON_FIELDS).append(EMBED_SHOW_FIELDS).append(EMBED_NETWORKS_FIELDS);
        url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));
        // The first appendParam adds ? and these later calls see an existing query and add &,
        // giving url?embed=...&embed.offset=0&embed.limit=1.
        url = appendParam(url, new BasicNameValuePair("embed.offset", "0"));
        url = appendParam(url, new BasicNameValuePair("embed.limit", "1"));

        return newHrefArrayRequest(context, applyPlaceholders(url), responseListener, errorListener);
    }

    /**
     * Returns full content with all embeds from the given url
     */
    public static JsonArrayRequest getWithAllEmbeds(Context context, @NonNull final String inUrl, Listener<JSONArray> responseListener, ErrorListener errorListener) {
        String url = inUrl;

        // Adds genre, subgenre and category fragments to the season, show and network ones, six
        // fragments in all.
        StringBuilder paramBuilder = new StringBuilder().append(EMBED_SEASON_FIELDS).append(EMBED_SHOW_FIELDS).append(EMBED_NETWORKS_FIELDS).append(EMBED_GENRES_FIELDS).append(EMBED_SUBGENRES_FIELDS).append(EMBED_CATEGORY_FIELDS);
        url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));

        return newHrefArrayRequest(context, url, responseListener, errorListener);
    }

    /**
     * Returns welcome page request url from front door
     */
    public static GsonRequest getWelcomePages(Context context, @NonNull final String url, Listener<WelcomePages[]> responseListener, ErrorListener errorListener) {
        // Welcome pages, video streams, affiliate errors, support pages, genres, settings,
        // messages and categories all use requiresAuth true and pass the url to requestHref
        // unchanged.
        return requestHref(context, WelcomePages[].class, url, true, responseListener, errorListener);
    }

    /**
     * Returns video stream request from the given url
     */
    public static GsonRequest getVideoStream(Context context, @NonNull final String url, Listener<VideoStream> responseListener, ErrorListener errorListener) {
        return requestHref(context, VideoStream.class, url, true, responseListener, errorListener);
    }

    /**
     * Returns affiliate errors request from the given url
     */
    public static GsonRequest getAffiliateErrors(Context context, @NonNull final String url, Listener<AffiliateErrors> responseListener, ErrorListener errorListener) {
        return requestHref(context, AffiliateErrors.class, url, true, responseListener, errorListener);
    }

    /**
     * Returns support page request from the given url
     */
    public static GsonRequest getSupportPages(Context context, @NonNull final String url, Listener<SupportPage[]> responseListener, ErrorListener errorListener) {
        return requestHref(context, SupportPage[].class, url, true, responseListener, errorListener);
    }

    /**
     * Returns genres for the url provided
     */
    public static GsonRequest getGenres(Context context, String url, Listener<Genre[]> responseListener, ErrorListener errorListener) {
        return requestHref(context, Genre[].class, url, true, responseListener, errorListener);
    }

    /**
     * Returns settings for url provided
     */
    public static GsonRequest getSettings(Context context, @NonNull final String url, Listener<Settings> responseListener, ErrorListener errorListener) {
        return requestHref(context, Settings.class, url, true, responseListener, errorListener);
    }

    /**
     * Calls the messages link
     */
    public static GsonRequest getMessages(Context context, @NonNull final String url, Listener<Messages> responseListener, ErrorListener errorListener) {
        return requestHref(context, Messages.class, url, true, responseListener, errorListener);
    }

    /**
     * Method to request paginated information
     */
    private static PagedGsonRequest requestPagination(final Context context, final String url,
                                                      final Class cls, final Listener responseListener, final ErrorListener errorListener) {
        String.format("getPaginationByHref( %s ): %s", cls.getSimpleName(), url);
        // Paged requests get placeholders resolved and the final url as tag, matching the
        // non-paged builders.
        final String finalUrl = applyPlaceholders(url);

        // The class and listener are raw types, so a mismatch between cls and the caller's
        // PagedResponse type is not caught at compile time.
        PagedGsonRequest request = new PagedGsonRequest(context, finalUrl, cls, responseListener, errorListener);

        // Tag the request with its final url
        request.setTag(finalUrl);
        return request;
    }

    /**
     * Returns the affiliates in pagination format from the requested url string
     */
    public static PagedGsonRequest getAffiliates(Context context, final String url, Listener<PagedResponse<Affiliate[]>> responseListener, ErrorListener errorListener) {
        // Unlike the other paged getters, placeholders are applied only once here, inside
        // requestPagination.
        return requestPagination(context, url, Affiliate[].class, responseListener, errorListener);
    }

    /**
     * Returns the search results for specified keyword in pagination format from the requested url string
     */
    public static PagedGsonRequest getSearchResults(final Context context, @NonNull final String url,
                                                    final Listener<PagedResponse<SearchResults>> responseListener,
                                                    final ErrorListener errorListener) {
        return requestPagination(context, applyPlaceholders(url), SearchResults.class, responseListener, errorListener);
    }

    /**
     * Returns the shows for from the requested url string
     */
    public static PagedGsonRequest getShows(Context context, @NonNull final String url,
                                            Listener<PagedResponse<Show[]>> responseListener, ErrorListener errorListener) {

        String inUrl = url;
        // A plain substring test, so any url containing "genres" anywhere, in path or query, gets
        // the network filter. The codes are read from the NetworkRepository singleton when the
        // request is built and reflect whatever networks it holds at that moment.
        if (url.contains("genres")) {
            inUrl = appendParam(url, new BasicNameValuePair("networks.code", NetworkRepository.getInstance().getNetworkCodes()));
        }

        return requestPagination(context, applyPlaceholders(inUrl), Show[].class, responseListener, errorListener);
    }

    /**
     * Returns the genre pages from the requested url string
     */
    public static PagedGsonRequest getGenrePages(Context context, String url, Listener<PagedResponse<Genre[]>> responseListener, ErrorListener errorListener) {
        return requestPagination(context, applyPlaceholders(url), Genre[].class, responseListener, errorListener);
    }

    /**
     * Builds a paged video request with season, show, network, genre and subgenre embeds, but no
     * category embed.
     */
    public static PagedGsonRequest getVideos(Context context, @NonNull final String inUrl,
                                             final Listener<PagedResponse<Video[]>> responseListener,
                                             final ErrorListener errorListener) {
        String url = inUrl;

        StringBuilder paramBuilder = new StringBuilder().append(EMBED_SEASON_FIELDS).append(EMBED_SHOW_FIELDS).append(EMBED_NETWORKS_FIELDS).append(EMBED_GENRES_FIELDS).append(EMBED_SUBGENRES_FIELDS);
        // Skips the default embed list when the url already mentions embed anywhere, so a caller's
        // own embed is not added twice. The substring check also matches parameters such as
        // embed.limit.
        if (!url.contains("embed")) {
            url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));
        }

        // Placeholders are resolved inside requestPagination.
        return requestPagination(context, url, Video[].class, responseListener, errorListener);
    }

    /**
     * Returns the LiveStream from front door
     */
    public static PagedGsonRequest getLiveStreams(final Context context, @NonNull final String inUrl, final Listener<PagedResponse<LiveStream[]>> responseListener, final ErrorListener errorListener) {
        String url = inUrl;

        // Live streams embed only network fields.
        StringBuilder paramBuilder = new StringBuilder().append(EMBED_NETWORKS_FIELDS);
        url = appendParam(url, new BasicNameValuePair("embed", paramBuilder.toString()));

        return requestPagination(context, applyPlaceholders(url), LiveStream[].class, responseListener, errorListener);
    }

    /**
     * Returns full request url for categories
     */
    public static GsonRequest getCategories(Context context, @NonNull final String url, Listener<Category[]> responseListener, ErrorListener errorListener) {
        return requestHref(context, Category[].class, url, true, responseListener, errorListener);
    }

    /**
     * Appends parameter to given url and returns the new qualified url
     */
    private static String appendParam(String url, NameValuePair param) {
        // The separator follows Uri.getQuery: no query yields ? and an existing one yields &. The
        // value is encoded as UTF-8 form data, so spaces become + and reserved characters are
        // percent-encoded, while the name is appended as is.
        try {
            if (url != null) {
                Uri parsed = Uri.parse(url);
                url += (parsed.getQuery() == null ? "?" : "&");
                url += String.format("%s=%s", param.getName(), URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (Exception ignored) {
        }

        // A null url is returned as null. If encoding throws, the exception is swallowed and the
        // url is returned as far as it had been built.
        return url;
    }

    /**
     * Requests the url and reports to the listener whether the request succeeded
     */
    public static GsonRequest requestBoolean(Context context, @NonNull final String url, final Listener<Boolean> responseListener) {
        // The body is parsed as a JSONObject and then discarded, so only success or failure
        // reaches the caller's listener.
        return requestByHref2(context, JSONObject.class, url, true, new Listener() {
            @Override
            public final void onResponse(Object response) {
                responseListener.onResponse(true);
            }
        }, new ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError e) {
                // Every VolleyError, timeouts and auth failures included, is reported as false and
                // its detail is dropped.
                responseListener.onResponse(false);
            }
        });
    }

    /**
     * Creates a new JsonObjectRequest with given url and callback
     */
    public static JsonObjectRequest newJsonObjectRequest(@NonNull final String url, final Listener<JSONObject> responseListener, final ErrorListener errorListener) {
        // With a null JSON body this Volley constructor sends a GET. Unlike the href builders, no
        // placeholders are applied and no tag is set.
        return new JsonObjectRequest(url, null, responseListener, errorListener);
    }

    /**
     * Creates a new JsonObjectRequest that is Authenticated with the header of given url and callback
     */
    public static JsonObjectRequest newAuthenticatedRequest(@NonNull final String url, final String tag, final Listener<JSONObject> responseListener, final ErrorListener errorListener) {
        // The tag string is sent as the POST payload.
        return new JsonObjectRequest(Method.POST, url, (JSONObject) null, responseListener, errorListener) {

            @Override
            public final byte[] getBody() {
                // Bytes use the platform default charset, and a null tag sends no body.
                return tag == null ? null : tag.getBytes();
            }

            @Override
            public final Map getHeaders() throws AuthFailureError {
                super.getHeaders();

                // A fresh map is returned, so the only header this override supplies is
                // Authorization, and only when a token exists.
                Map<String, String> headers = new HashMap<>();
                if (AuthManager.getInstance().mEntitlementToken == null) {
                    // no entitlement token, the request is sent without an Authorization header
                } else {
                    // The token is read from the AuthManager singleton each time headers are
                    // built, so a retried attempt picks up a renewed token. Surrounding whitespace
                    // is trimmed, so "abc " gives "Bearer abc".
                    headers.put("Authorization", String.format("Bearer %s", AuthManager.getInstance().mEntitlementToken.getAccessToken().trim()));
                }
                return headers;
            }
        };
    }
}
