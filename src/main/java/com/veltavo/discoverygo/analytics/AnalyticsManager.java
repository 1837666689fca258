/*
 * Keeps one AnalyticsManager over the application context, and one lazily made
 * DiscoveryEventTracker whose EventManager builds the event payloads. EventSender is that
 * manager's HTTP path: it posts a JSON batch with OkHttp and reports the outcome through
 * ResultCallback2. The tracker reads the events configuration from SettingsManager only when it is
 * made, so a tracker made before the settings load keeps a default EventConfiguration until
 * releaseDiscoveryEventTracker drops it. The rest are static helpers that build strings and
 * segment numbers for tracking payloads, followed by entry points grouped by vendor SDK.
 */
package com.veltavo.discoverygo.analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.appboy.Appboy;
import com.comscore.streaming.StreamingTag;
import com.conviva.api.player.PlayerStateManager;
import com.google.gson.Gson;
import com.ixdenor.analytics.mobile.tracker.MoatAdEvent;
import com.nielsen.app.sdk.AppSdk;
import com.veltavo.EventManager;
import com.veltavo.api.ResultCallback2;
import com.veltavo.api.interfaces.HttpService;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.models.AdPayload;
import com.veltavo.models.AuthenticationPayload;
import com.veltavo.models.ClientAttributes;
import com.veltavo.models.DiscoveryEvent;
import com.veltavo.models.PlaybackPayload;
import com.veltavo.models.ProductAttributes;
import com.veltavo.models.SessionPayload;
import com.veltavo.models.ShowPayload;
import com.veltavo.models.api.EventConfiguration;
import com.veltavo.models.beacons.AdBeaconPayload;
import com.veltavo.models.beacons.AdBreakBeaconPayload;
import com.veltavo.models.beacons.VideoViewBeaconPayload;
import com.veltavo.models.interfaces.api.IContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The GO side's analytics: page, action and error tracking, the marketing (Appboy), audience
 * (Nielsen, comScore, Kochava), video quality (Conviva) and viewability (Moat) hooks, and the
 * Discovery events, which EventManager batches and sends to the events URL from the settings. The
 * vendor services are stand-ins here (README), so their hooks hand on to them and record nothing.
 */
public final class AnalyticsManager {
    /**
     * Starts at EventManager's default timer interval and is public and writable.
     */
    public static int mDiscoveryEventsInterval = EventManager.DEFAULT_TIMER_INTERVAL_IN_S;
    public static int mDiscoveryEventsVideoPlaybackInterval;

    private static AnalyticsManager sInstance;
    /**
     * Made by getDiscoveryEventTracker and cleared by releaseDiscoveryEventTracker, both under the
     * class lock.
     */
    private static DiscoveryEventTracker sEventTracker;
    /**
     * Made on the first getPlayerStateManager call and dropped by deinitConviva or
     * releasePlayerStateManager; the next call then makes a new one.
     */
    private static PlayerStateManager sPlayerStateManager;

    private final Context mContext;

    private AnalyticsManager(Context context) {
        // Holding the application context keeps the singleton from holding on to the activity or
        // service it was first called with.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Later calls keep the first instance and ignore their own context.
        if (sInstance == null) {
            sInstance = new AnalyticsManager(context);
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        // initialize takes the same class lock, which the caller already holds, so creation and
        // return happen as one step.
        initialize(context);
        return sInstance;
    }

    public SessionPayload getSessionTracker() {
        // Each call makes the tracker if needed and asks its EventManager for a new session
        // payload.
        return getDiscoveryEventTracker(mContext).mEventManager.createSessionPayload();
    }

    /**
     * The Discovery events tracker, created on first use over the events settings.
     */
    public static synchronized DiscoveryEventTracker getDiscoveryEventTracker(Context context) {
        // The check and the creation happen under the class lock, so two threads calling at once
        // get the same tracker.
        if (sEventTracker == null) {
            sEventTracker = new DiscoveryEventTracker();
        }
        return sEventTracker;
    }

    /**
     * Stops the tracker's upload timer; the next use starts a new tracker.
     */
    public static synchronized void releaseDiscoveryEventTracker() {
        if (sEventTracker != null) {
            // The timer is stopped before the reference is dropped, so the old EventManager stops
            // its timed uploads. The next getDiscoveryEventTracker builds a new tracker from the
            // settings as they are at that moment.
            sEventTracker.mEventManager.stopTimer();
            sEventTracker = null;
        }
    }

    /**
     * The payload factories of one EventManager, by the names the screens use.
     */
    public static final class DiscoveryEventTracker {
        final EventManager mEventManager;

        DiscoveryEventTracker() {
            EventConfiguration config = null;
            // Settings may not be loaded yet, or may have no entries; either way a new default
            // EventConfiguration is used.
            if (SettingsManager.getInstance().mSettings != null && SettingsManager.getInstance().mSettings.getEntries() != null) {
                config = SettingsManager.getInstance().mSettings.getEntries().getEvents();
            }
            if (config == null) {
                config = new EventConfiguration();
            }
            // The same config goes to both EventManager and EventSender, so the sender posts to
            // the URL from the configuration the manager was built with.
            mEventManager = new EventManager(config, new ClientAttributes(), new ProductAttributes(), new EventSender(config));
        }

        public PlaybackPayload getPlaybackTracker() {
            return mEventManager.createPlaybackPayload();
        }

        public ShowPayload getShowTracker() {
            return mEventManager.createShowPayload();
        }

        /**
         * Both names return a new playback payload, the same way getPlaybackTracker does.
         */
        public PlaybackPayload getPlaybackPayload() {
            return getPlaybackTracker();
        }

        public AuthenticationPayload getTracker() {
            return mEventManager.createAuthenticationPayload();
        }

        /**
         * Both names return a new authentication payload.
         */
        public AuthenticationPayload getAuthenticationTracker() {
            return getTracker();
        }

        public AdPayload getAdTracker() {
            return mEventManager.createAdPayload();
        }

        /**
         * The click and impression trackers are both a new AdBeaconPayload; nothing here tells
         * them apart.
         */
        public AdBeaconPayload getClickTracker() {
            return mEventManager.createAdBeaconPayload();
        }

        public AdBeaconPayload getImpressionTracker() {
            return mEventManager.createAdBeaconPayload();
        }

        public AdBreakBeaconPayload getBeaconTracker() {
            return mEventManager.createAdBreakBeaconPayload();
        }

        public VideoViewBeaconPayload getVideoViewTracker() {
            return mEventManager.createVideoViewBeaconPayload();
        }
    }

    /**
     * Posts a batch of events as JSON to the events URL.
     */
    static final class EventSender implements HttpService {
        /**
         * Every batch is sent with this JSON content type.
         */
        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        /**
         * Each EventSender has its own client, so a new tracker after a release also gets a new
         * client.
         */
        private final OkHttpClient mClient = new OkHttpClient();
        private final EventConfiguration mConfig;

        EventSender(EventConfiguration config) {
            mConfig = config;
        }

        @Override
        public void sendEvents(List<DiscoveryEvent> events, final ResultCallback2 eventHandler, long timestamp) {
            // With a null URL the batch fails at once through the callback, and no request is
            // made.
            if (mConfig.getUrl() == null) {
                eventHandler.onError(new IOException("No events URL in the settings"));
                return;
            }
            // Gson turns the event list into a JSON array for the request body.
            Request request = new Request.Builder().url(mConfig.getUrl())
                    .post(RequestBody.create(JSON, new Gson().toJson(events))).build();
            // enqueue runs the call on OkHttp's own threads, so eventHandler is called off the
            // caller's thread.
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    eventHandler.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // isSuccessful and code read only the status line, so closing the body first
                    // loses nothing and frees the connection. For example, a 204 reports success,
                    // and a 500 reports an error "Events rejected: HTTP 500".
                    response.close();
                    if (response.isSuccessful()) {
                        eventHandler.onSuccess();
                    } else {
                        eventHandler.onError(new IOException("Events rejected: HTTP " + response.code()));
                    }
                }
            });
        }

        @Override
        public void handleError(Exception exception) {
        }

        @Override
        public void log(String message) {
        }
    }

    /**
     * An event of the tag manager's data layer.
     */
    public static class EventData {
        public Context context;
        public String eventName;
        public HashMap<String, Object> eventInfo;

        /**
         * buildEventInfo returns the map it is given, so a new event starts with an empty info
         * map.
         */
        public static EventData createEvent(Context context, String eventName) {
            EventData data = new EventData();
            data.context = context;
            data.eventName = eventName;
            data.eventInfo = buildEventInfo(context, new HashMap<String, Object>());
            return data;
        }

        public static EventData createNavClickEvent(Context context, String action, Object label) {
            // The label can be any object and is stored as it is next to the action.
            EventData data = createEvent(context, "navClick");
            data.eventInfo.put("action", action);
            data.eventInfo.put("label", label);
            return data;
        }

        public static HashMap<String, Object> buildEventInfo(Context context, HashMap<String, Object> eventInfo) {
            return eventInfo;
        }
    }

    /**
     * An event of the data layer with the values every event carries.
     */
    public static class DataLayerEvent {
        public Context context;
        public String eventName;
        public HashMap<String, Object> eventInfo;

        public static HashMap<String, Object> addDefaultValues(Context context, HashMap<String, Object> eventInfo) {
            // Uses EventData's builder, so both event kinds get the same default values.
            return EventData.buildEventInfo(context, eventInfo);
        }
    }

    public static class ErrorInfo {
        public String errorType;
        public String errorContext;
    }

    public static final class ActionData {
        private ActionData() {
        }

        /**
         * Stores properties and pageName under those keys; null values are kept as null entries.
         */
        public static Map<String, String> create(Context context, String properties, String pageName) {
            Map<String, String> data = new HashMap<>();
            data.put("properties", properties);
            data.put("pageName", pageName);
            return data;
        }
    }

    /**
     * IContent items give their name and other items give String.valueOf. The names are sorted
     * before joining: ["b", "a", "c"] with "," gives "a,b,c".
     */
    public static String joinSortedNames(List<?> items, String separator) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                names.add(item instanceof IContent ? ((IContent) item).getName() : String.valueOf(item));
            }
        }
        Collections.sort(names);
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            // The separator goes only between names, never at the start or end; a null or empty
            // list gives an empty string.
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(name);
        }
        return joined.toString();
    }

    /**
     * Works like joinSortedNames but keeps the list order: ["b", "a"] with "|" gives "b|a".
     */
    public static String joinValues(List<?> items, String separator) {
        StringBuilder joined = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(item instanceof IContent ? ((IContent) item).getName() : String.valueOf(item));
            }
        }
        return joined.toString();
    }

    /**
     * The content segment the playhead is in: 1 before the first ad break, one more after each
     * break that started before it.
     */
    public static String getSegment(com.veltavo.discoverygo.models.api.VideoStream stream, long playheadSeconds) {
        // Breaks at 0, 600 and 1200 seconds with the playhead at 900 give "2": the break at 0
        // never counts, and only the break at 600 has started.
        int segment = 1;
        if (stream != null && stream.getAdBreaks() != null) {
            for (com.veltavo.models.interfaces.api.streams.IAdBreak adBreak : stream.getAdBreaks()) {
                if (adBreak.getStartTime() > 0 && adBreak.getStartTime() <= playheadSeconds) {
                    segment++;
                }
            }
        }
        return String.valueOf(segment);
    }

    public static String getVideoTypeValue(Context context, com.veltavo.models.enums.TypeEnum type) {
        // The constant's name is lower-cased with the default locale; a null type gives null.
        return type == null ? null : type.name().toLowerCase();
    }

    public static String getUserId(Context context) {
        return null;
    }

    // Page, action, event and error tracking: no tag manager is linked in.

    public static void trackPageView(Context context, String pageName, String screenType, Map<String, String> data) {
    }

    public static void trackShowView(Context context, String pageName, String screenType, Object data) {
    }

    public static void trackAction(Map<String, String> actionData) {
    }

    public static void trackAction(Context context, String action, Map<String, ?> data) {
    }

    public static void trackEvent(Object... event) {
    }

    public static void trackEventData(EventData eventData) {
    }

    public static void trackError(Context context, ErrorInfo errorInfo) {
    }

    public static void trackVideoEvent(Context context, Object... event) {
    }

    public static void trackLiveEvent(Context context, Object... event) {
    }

    public static void trackDataLayerEvent(DataLayerEvent event) {
    }

    public static void trackCampaignParams(Context context, Uri uri) {
    }

    public static void pushEvent(Context context, String name, Object value) {
    }

    public static void pushEvent2(Context context, String name, Object value) {
    }

    public static void logEvent(Map<String, ?> properties, String eventName) {
    }

    public static void sendKochavaEvent(Map<String, ?> properties, String eventName) {
    }

    // Appboy: hands on to the Appboy stand-in.

    public static void logAppboyEvent(String eventName, Map<String, ?> properties, Context context) {
        Appboy.getInstance(context);
    }

    public static void setAppboyString(Context context, String key, String value) {
        Appboy.getInstance(context);
    }

    public static void setAppboyBoolean(Context context, String key, Boolean value) {
        Appboy.getInstance(context);
    }

    public static void setAppboyFlag(Context context, String key) {
        Appboy.getInstance(context);
    }

    public static void setAppboyArray(Context context, String key, Object values) {
        Appboy.getInstance(context);
    }

    public static void addAppboyArrayValue(Context context, String key, String value) {
        Appboy.getInstance(context);
    }

    // Nielsen: its opt-out page hands on to the Nielsen stand-in; nothing else is linked in.

    public static void pauseNielsen() {
    }

    public static void resumeNielsen() {
    }

    public static void sendNielsenChannelInfo(Context context) {
    }

    public static void sendNielsenContentMetadata(Context context, Object content) {
    }

    public static void sendNielsenLiveMetadata(Context context, Object liveStream) {
    }

    public static void sendNielsenValue(String value) {
    }

    public static void setNielsenPlayhead(long positionMs) {
    }

    public static void setNielsenOptOutUrl(String url) {
        AppSdk.userOptOut(url);
    }

    public static void trackNielsenAd(Context context, Object adType, String contentId) {
    }

    public static String getNielsenId() {
        return AppSdk.userOptOutURLString();
    }

    // comScore: hands on to the comScore stand-in.

    public static void playComScoreAd(Context context, Object video) {
        streamingTag().playAdvertisement();
    }

    public static void playComScoreContent(Context context, Object content) {
        streamingTag().playContentPart(new HashMap<String, String>());
    }

    public static void stopComScoreView() {
        // Stops the streaming on ComscoreTracker's singleton; its tag stays set for the next play
        // call.
        ComscoreTracker.getInstance().stopStreaming();
    }

    public static void resetComScoreTag() {
        // Dropping the tag makes the next play call build a new StreamingTag.
        ComscoreTracker.getInstance().mStreamingTag = null;
    }

    /**
     * Lazily makes the tag kept on ComscoreTracker's singleton, so all comScore play calls share
     * one tag until resetComScoreTag clears it.
     */
    private static StreamingTag streamingTag() {
        if (ComscoreTracker.getInstance().mStreamingTag == null) {
            ComscoreTracker.getInstance().mStreamingTag = new StreamingTag();
        }
        return ComscoreTracker.getInstance().mStreamingTag;
    }

    // Conviva: hands on to the Conviva stand-in.

    public static void initConviva(Context context) {
    }

    public static void deinitConviva() {
        sPlayerStateManager = null;
    }

    public static void createConvivaSession(Context context, Object content, Object stream, Object viewModel) {
    }

    public static void cleanupConvivaSession() {
    }

    public static void updateConvivaPlayerState(Context context, boolean playWhenReady, int playbackState) {
    }

    public static void startConvivaAd(Object event) {
    }

    public static void endConvivaAd() {
    }

    public static void sendConvivaAdPodStart(Context context, int duration, Object position, int index) {
    }

    public static void sendConvivaAdPodEnd(Context context, int duration, Object position, int index) {
    }

    public static void setConvivaSeekStart(long position) {
    }

    public static void reportConvivaError(String message) {
    }

    public static PlayerStateManager getPlayerStateManager() {
        // Made on first use; after deinitConviva or releasePlayerStateManager, the next call makes
        // a new one.
        if (sPlayerStateManager == null) {
            sPlayerStateManager = new PlayerStateManager();
        }
        return sPlayerStateManager;
    }

    public static void releasePlayerStateManager() {
        sPlayerStateManager = null;
    }

    // Moat: no SDK is linked in.

    public static void startMoatVideoTracking(Activity activity, View view, Object levelSlices, int durationMs) {
    }

    public static void stopMoatTracking() {
    }

    public static void dispatchMoatEvent(MoatAdEvent event) {
    }
}
