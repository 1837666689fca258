/*
 * A lazily created, process-wide hub holding the watchlist, favorites and continue-watching caches
 * plus the marker manager, all built together from one SDK service container. Every static getter
 * goes through getInstance, so whichever is called first builds all four. Lookups by id scan a
 * cache linearly and wrap the match in a new MyVideosItem. Adding to the watchlist also pushes
 * events to two analytics channels. Removing from continue watching rewrites the cached page and
 * then re-reads the cache to report success.
 */
package com.veltavo.discoverygo.mycontent;

import android.content.Context;

import com.annimon.stream.function.Predicate;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.myvideos.MyVideosContentItem;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyVideosManagerHub {
    /**
     * These fields are public, so callers can reach the caches directly; the static getters below
     * return these same instances.
     */
    public WatchlistCache mWatchlistManager;
    public MediaContentCache mFavoritesManager;
    public ContinueWatchingCache mContinueWatchingManager;
    private MarkerManagerImpl mMarkerManager;


    /**
     * Holds the single hub; stays null until the first getInstance call.
     */
    private static MyVideosManagerHub sInstance;

    private MyVideosManagerHub() {
        // All four managers receive the same container returned by DiscoveryApplication.getSdk.
        com.veltavo.ServiceContainer mServices = DiscoveryApplication.getSdk();
        mWatchlistManager = new WatchlistCache(mServices);
        mContinueWatchingManager = new ContinueWatchingCache(mServices);
        mFavoritesManager = new MediaContentCache(mServices);
        mMarkerManager = new MarkerManagerImpl(mServices);

    }

    public static MyVideosManagerHub getInstance() {
        // The outer check skips locking once the hub exists; the inner check stops two threads
        // that both saw null from building two hubs.
        if (sInstance == null) {
            synchronized (MyVideosManagerHub.class) {
                if (sInstance == null)
                    sInstance = new MyVideosManagerHub();
            }
        }

        return sInstance;
    }

    /**
     * Each static accessor calls getInstance, so it can trigger construction of the whole hub and
     * all its caches.
     */
    public static WatchlistCache getWatchlistManager() {
        return getInstance().mWatchlistManager;
    }

    public static MediaContentCache getFavoritesManager() {
        return getInstance().mFavoritesManager;
    }

    public static ContinueWatchingCache getContinueWatchingManager() {
        return getInstance().mContinueWatchingManager;
    }

    public static MarkerManagerImpl getMarkerManager() {return getInstance().mMarkerManager; }

    public final void addToWatchlist(Context context, MyVideosItem myVideosItem) {
        // The item is wrapped in a one-element list because the watchlist cache takes a list of
        // UserContent.
        ArrayList<com.veltavo.models.api.UserContent> userContents = new ArrayList();
        userContents.add((com.veltavo.models.api.UserContent) MyVideosItem.toUserContent(myVideosItem));

        mWatchlistManager.addToWatchlist(userContents);


        // The first analytics payload carries the timezone offset and the item's name, keyed by
        // string resources.
        HashMap<String, Object> videoProperties = new HashMap<>();
        videoProperties.put(context.getString(R.string.analytics_dlv_utc_time_offset), com.veltavo.discoverygo.util.DateUtils.getTimezoneOffset());
        videoProperties.put(context.getString(R.string.analytics_dlv_video_title), myVideosItem.getItem().getName());
        com.veltavo.discoverygo.analytics.AnalyticsManager.pushEvent2(context, context.getString(R.string.analytics_t_add_to_watchlater), videoProperties);


        String anEventName = context.getString(R.string.ab_event_watchlater_added_item);
        IContentModel contentModel = myVideosItem.getItem();
        HashMap<String, String> eventProperties = new HashMap<>();
        // The cast chain requires the item to be a MyVideosContentItem wrapping a Video; any other
        // item throws ClassCastException here, after the watchlist add and the first analytics
        // push have already run.
        Video video = (Video) ((MyVideosContentItem) contentModel).getItem();
        eventProperties.put(context.getString(R.string.ab_event_show_name_property), video.getShowName());
        eventProperties.put(context.getString(R.string.ab_event_show_id_property), video.getShow().getId());
        eventProperties.put(context.getString(R.string.ab_event_video_id_property), video.getId());
        // Genre names are joined with a pipe here, whereas trackShowEvent joins them with a comma.
        eventProperties.put(context.getString(R.string.ab_event_genre_property),
                com.veltavo.discoverygo.analytics.AnalyticsManager.joinSortedNames(video.getGenres(), "|"));
        eventProperties.put(context.getString(R.string.ab_event_video_name_property), video.getName());
        com.veltavo.discoverygo.analytics.AnalyticsManager.logAppboyEvent(anEventName, eventProperties, context);
        com.veltavo.discoverygo.analytics.AnalyticsManager.setAppboyFlag(context, context.getString(R.string.ab_custom_attributes_watch_later_number));
    }


    /**
     * Logs show name, id and joined genre names under the caller's event name.
     */
    public static void trackShowEvent(Context context, String eventName, IContentModel iContentModel) {
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put(context.getString(R.string.ab_event_show_name_property), iContentModel.getName());
        eventProperties.put(context.getString(R.string.ab_event_show_id_property), iContentModel.getId());
        // A MYVIDEOS_SHOW model is read as a Show and every other type as a Video; both branches
        // first cast the model to MyVideosContentItem.
        String names = (iContentModel.getTypeEnum() == TypeEnum.MYVIDEOS_SHOW) ?
                com.veltavo.discoverygo.analytics.AnalyticsManager.joinSortedNames(((Show) ((MyVideosContentItem) (iContentModel)).getItem()).getGenres(), ",") :
                com.veltavo.discoverygo.analytics.AnalyticsManager.joinSortedNames(((Video) ((MyVideosContentItem) (iContentModel)).getItem()).getGenres(), ",");

        eventProperties.put(context.getString(R.string.ab_event_genre_property), names
        );

        com.veltavo.discoverygo.analytics.AnalyticsManager.logAppboyEvent(eventName, eventProperties, context);

    }


    public final boolean isInWatchlist(String itemId) {
        // The id goes into a one-element list because containsItems takes a list.
        ArrayList<String> ids = new ArrayList();
        ids.add(itemId);
        return mWatchlistManager.containsItems(ids) == true;

    }

    /**
     * Returns a new MyVideosItem for the first favorite whose id equals the argument, or null when
     * none match; a null id matches nothing.
     */
    public final MyVideosItem getFavoriteById(String id) {
        Iterator iterator = mFavoritesManager.getFavorites().iterator();

        MediaContent mediaContent;
        do {
            // hasNext is checked before every next, so an empty favorites collection returns null
            // without reading.
            if (!iterator.hasNext()) {
                return null;
            }

            mediaContent = (MediaContent)iterator.next();
        } while(!mediaContent.getId().equals(id));

        return new MyVideosItem(mediaContent);
    }



    /**
     * Same scan as getFavoriteById, run over the watchlist items.
     */
    public final MyVideosItem getWatchlistItemById(String id) {
        Iterator iterator = mWatchlistManager.getWatchlistItems().iterator();

        MediaContent mediaContent;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            mediaContent = (MediaContent)iterator.next();
        } while(!mediaContent.getId().equals(id));

        return new MyVideosItem(mediaContent);
    }

    /**
     * Passes the continue-watching cache's collection straight through.
     */
    public final Collection<MediaContent> getContinueWatchingContent() {
        return mContinueWatchingManager.getContinueWatching();
    }

    /**
     * An empty or absent cached result just clears the cache; otherwise the filtered list is
     * re-cached with the old pagination.
     */
    public final boolean removeFromContinueWatching(String videoId) {
        boolean removed;
        ContinueWatchingCache continueWatchingManager = this.mContinueWatchingManager;
        // The id goes into a collection so the filter below can test membership with contains.
        Collection collection = new ArrayList<>();
        collection.add(videoId);
        PaginatedResult result = continueWatchingManager.getStoredContinueWatching();
        // The cast treats the stored result as an ArrayList.
        if (result == null || result.getResult() == null || ((ArrayList) result.getResult()).isEmpty()) {
            continueWatchingManager.clearContinueWatching();
        } else {
            // Keep only the cached videos that pass the removal filter
            List items = com.annimon.stream.Stream.of((Iterable) result.getResult()).filter((Predicate<com.veltavo.models.api.Video>) video -> {
                // Example: cached ids [a, b, c] with videoId b leave [a, c]; an id not in the
                // cache leaves the list unchanged.
                return !collection.contains(video.getId());
            }).toList();
            // Clear runs before saveResult so the filtered page replaces the stored one instead of
            // being merged with it.
            continueWatchingManager.clearContinueWatching();
            continueWatchingManager.saveResult(new PaginatedResult<ArrayList<com.veltavo.models.api.Video>>(new ArrayList(items), (EmbedPagination) result.getEmbedPagination()));
        }

        // Success is judged by re-reading the cache: true when no continue-watching entry has that
        // id any more, which also holds when the id was never present.
        if (this.getContinueWatchingItemById(videoId) == null) {
            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }

    /**
     * Same linear id scan as the other lookups, over the continue-watching collection; only
     * removeFromContinueWatching calls it.
     */
    private MyVideosItem getContinueWatchingItemById(String id) {
        Iterator iterator = this.mContinueWatchingManager.getContinueWatching().iterator();

        MediaContent mediaContent;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            mediaContent = (MediaContent)iterator.next();
        } while(!mediaContent.getId().equals(id));

        return new MyVideosItem(mediaContent);
    }

}
