/*
 * Keeps the user's favorites, served either from the favorites api or from a JSON copy in
 * AppPreferences; the remote-storage flag from AdConfig and whether AuthSession is authenticated
 * decide which. Remote reads share one cached api Observable per kind, created under _lock, and a
 * 300 ms timer passes this cache to a refresh consumer. Remote results, and items whose add failed
 * remotely, are merged into the stored copy by saveFavorites, which writes only when the flag is
 * off or the user is signed out. Add and remove calls try the api first and clear the local copy
 * or edit it depending on the outcome. Sign-in pushes stored favorites to the api; sign-out clears
 * them.
 */
package com.veltavo.discoverygo.mycontent;

import io.reactivex.Observable;

import android.content.Context;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.FavoritesApi;
import com.veltavo.ServiceContainer;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import com.veltavo.network.EndpointProvider;
import com.veltavo.network.GsonUtility;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MediaContentCache is a caching class which is used by several sources to
 * retrieve favorites data.
 * <p>
 * Access to the data is initiated by legacy and paginated queries.
 * </p>
 * <p>
 *     <table>
 *         <tr>
 *             <th>Legacy</th>
 *             <th>Paginated</th>
 *             <th>Feature</th>
 *             <th>Session</th>
 *             <th>Description</th>
 *         </tr>
 *         <tr>
 *             <td>X</td>
 *             <td/>
 *             <td>X</td>
 *             <td>X</td>
 *             <td>
 *                 This state performs a query against the remote api
 *             </td>
 *         </tr>
 *         <tr>
 *             <td>X</td>
 *             <td/>
 *             <td/>
 *             <td>X</td>
 *             <td>
 *                 This state retrieves data from a local storage mechanism
 *             </td>
 *         </tr>
 *         <tr>
 *             <td/>
 *             <td>X</td>
 *             <td>X</td>
 *             <td>X</td>
 *             <td>
 *                 This state performs a paginated query against the remote api
 *             </td>
 *         </tr>
 *         <tr>
 *             <td/>
 *             <td>X</td>
 *             <td/>
 *             <td>X</td>
 *             <td>
 *                 This state retrieves data from a local storage mechanism
 *             </td>
 *         </tr>
 *     </table>
 * </p>
 */
public final class MediaContentCache implements FavoritesApi {
    /**
     * Delay in milliseconds between creating a shared api Observable and handing this cache to the
     * refresh consumer.
     */
    private static final int CACHE_INVALIDATE_AFTER_MS = 300;

    /**
     * Replaying Observable for the non-paginated favorites call, created in fetchFavoriteItems
     * only while it is null.
     */
    Observable<Collection<IMediaContent>> _cache;

    /**
     * Replaying paginated favorites Observable, created in fetchFavoritesPage only while it is
     * null so concurrent subscribers share one request.
     */
    Observable<PaginatedResult<Collection<IMediaContent>>> _cachedPagination;

    private static final int MAX_ITEMS = 10;

    /**
     * Guards the null check and creation of _cache and _cachedPagination so concurrent callers
     * build only one Observable each.
     */
    private final ReentrantLock _lock = new ReentrantLock();
    /**
     * Signalled in the fetch methods while _lock is held, which Condition.signal requires.
     */
    private final Condition _condition = _lock.newCondition();

    private EndpointProvider _schedulers;
    private AdConfig _features;
    private AuthSession mAuth;
    private FavoritesApi mApi;
    private ContentConverter mContent;

    private Context mContext;

    /**
     * Collaborators come from ServiceContainer's static lookup; the auth subscription made here
     * lasts for the life of the authentication stream.
     */
    public MediaContentCache(ServiceContainer container) {

        _schedulers = ServiceContainer.getComponent(EndpointProvider.class);
        _features = ServiceContainer.getComponent(AdConfig.class);
        mAuth = ServiceContainer.getComponent(AuthSession.class);

        mApi = ServiceContainer.getComponent(FavoritesApi.class);
        mContent = ServiceContainer.getComponent(ContentConverter.class);

        mAuth.getAuthenticationChangedObservable()
            .subscribeOn(_schedulers.getFourthEndpoint())
            .subscribe((flag) -> {
                // With remote storage, a sign-in sends any stored favorites to the api as user
                // content, retrying once on error, and a sign-out clears them.
                if (_features.isRemoteStorageForAuth()) {
                    if (flag) {
                        PaginatedResult<ArrayList<MediaContent>> legacy = getStoredFavorites();
                        if (legacy != null && legacy.getResult() != null && legacy.getResult().size() > 0) {
                            addFavoritesAsync(Stream.of(legacy.getResult())
                                .map(MediaToUserContentMapper.getInstance())
                                .toList())
                                .retry(1L)
                                // addFavoritesAsync already clears on success or stores the items again on
                                // failure, so nothing is cleared here.
                                .subscribe();
                        }
                    } else {
                        clearFavorites();
                    }
                } else {
                    // Without remote storage the stored favorites are read and the result is
                    // discarded.
                    getStoredFavorites();
                }
            }
        );
    }

    /**
     * Blocks until getFavoritesAsync completes and returns the last non-null collection it
     * emitted, even an empty one. For example, emissions [A, B] then [] give [].
     */
    @Override
    @Deprecated
    public final <T extends IMediaContent> Collection<T> getFavorites() {
        Collection results = new ArrayList<>();

        Stream.of(getFavoritesAsync().blockingIterable())
            .forEach(collection -> {
                // The first non-null emission fills results; each later non-null emission clears
                // them and copies its own items in, and null emissions are skipped.
                if (results.size() > 0 || collection == null || collection.size() < 0) {
                    if (collection != null && collection.size() >= 0) {
                        results.clear();

                        Stream.of(collection).forEach(content -> {
                            results.add(content);
                        });
                    }
                } else {
                    Stream.of(collection).forEach((content) -> {
                        results.add(content);
                    });
                }
            });

        return results;
    }

    @Deprecated
    @Override
    public final <T extends IMediaContent> Observable<Collection<T>> getFavoritesAsync() {
        // The stored favorites, sorted by name, are emitted first in every state, followed by
        // fetchFavoriteItems, which reads local data again when the flag is off or the user is
        // signed out.
        return Observable.concat(Observable.fromCallable(CachedContentCallable.create(this)), fetchFavoriteItems());
    }

    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getFavoritesPaginated() {
        // With the flag on or a signed-in user, only fetchFavoritesPage runs; otherwise the stored
        // page is emitted before it.
        if (_features.isRemoteStorageForAuth() || mAuth.isAuthenticated()) {
            return fetchFavoritesPage();
        } else {
            return Observable.concat(Observable.fromCallable(FavoritesCallable.wrap(this)), fetchFavoritesPage());
        }
    }

    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getFavoritesPage(String nextPage) {
        // A null or empty token means the first page.
        if (Strings.isNullOrEmpty(nextPage)) {
            return getFavoritesPaginated();
        } else if (_features.isRemoteStorageForAuth() && mAuth.isAuthenticated()) {
            return mApi.getFavoritesPage(nextPage)
                .map(data -> {
                    Collection results = new ArrayList<>();

                    Stream.of(data.getResult())
                        .sortBy(MediaItemNameMapper.getInstance())
                        .forEach(content -> {
                            results.add(content);
                        });

                    PaginatedResult result = new PaginatedResult<>(
                        results,
                        (EmbedPagination) data.getEmbedPagination()
                    );

                    saveFavorites(result);

                    return result;
                });
        } else {
            // In every other case the stored favorites are emitted, whatever token was passed.
            return Observable.fromCallable(FavoritesCallable.wrap(this));
        }
    }

    @Override
    public final <T extends IUserContent> Boolean addFavorites(Collection<T> collection) {
        // The api is always called first. The local copy is cleared only when the api succeeds and
        // the flag is on; otherwise the items are turned into media through mContent and stored.
        // It always returns true.
        if (mApi.addFavorites(collection) && _features.isRemoteStorageForAuth()) {
            clearFavorites();
        } else {
            saveMediaContent(mContent.fetchMedia((List) collection));
        }

        return true;
    }

    @Override
    public final <T extends IUserContent> Observable<Boolean> addFavoritesAsync(Collection<T> collection) {
        // Same outcome rules as addFavorites, applied to the api's emitted flag; api errors reach
        // the subscriber unchanged.
        return mApi.addFavoritesAsync(collection)
            .map(flag -> {
                if (flag && _features.isRemoteStorageForAuth()) {
                    clearFavorites();
                } else {
                    saveMediaContent(mContent.fetchMedia((List) collection));
                }

                return true;
            });
    }

    @Override
    public final Boolean removeFavorites(Collection<String> videoIds) {
        // The api is always called first; on success with the flag on the local copy is cleared,
        // otherwise the ids are removed from it. It always returns true.
        if (mApi.removeFavorites(videoIds) && _features.isRemoteStorageForAuth()) {
            clearFavorites();
        } else {
            removeStoredFavorites(videoIds);
        }

        return true;
    }

    @Override
    public final Observable<Boolean> removeFavoritesAsync(Collection<String> contentIds) {
        // Same rules as removeFavorites, applied to the emitted flag.
        return mApi.removeFavoritesAsync(contentIds)
            .map(flag -> {
                if (flag && _features.isRemoteStorageForAuth()) {
                    clearFavorites();
                } else {
                    removeStoredFavorites(contentIds);
                }

                return true;
            });
    }

    /**
     * clearFavorites removes the locally stored favorites data
     *
     * @return true if a cache invalidation was successful
     */
    final boolean clearFavorites() {
        // Writing null removes the stored favorites; any exception is swallowed and reported as
        // false.
        boolean success = false;

        try {
            AppPreferences.setFavorites(appContext(), null);
            success = true;
        } catch (Exception ex) {} // intentionally left empty

        return success;
    }

    @Deprecated
    private <T extends IMediaContent> Observable<Collection<T>> fetchFavoriteItems() {
        Observable<Collection<T>> response;

        // Without the flag or a session the stored favorites are read instead of the api.
        if (!_features.isRemoteStorageForAuth() || !mAuth.isAuthenticated()) {
            response = Observable.fromCallable(CachedContentCallable.create(this));
        } else {
            try {
                _lock.lock();

                // Only the first caller builds the replaying Observable; the timer on the first
                // endpoint's scheduler passes this cache to WatchlistRefreshConsumer.
                if (_cache == null) {
                    this._cache = mApi.getFavoritesAsync().cache();
                    Observable.timer(CACHE_INVALIDATE_AFTER_MS, TimeUnit.MILLISECONDS, _schedulers.getFirstEndpoint())
                        .subscribe(new WatchlistRefreshConsumer(this));
                }

                _condition.signal();

                response = _cache
                    .map(collection -> {
                        List results = new ArrayList<>();

                        Stream.of(collection).forEach(content -> {
                            results.add(content);
                        });

                        // Each emission is offered to saveFavorites before it is returned.
                        saveMediaContent(results);

                        return results;
                    });
            } finally {
                _lock.unlock();
            }
        }

        return response;
    }

    private <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> fetchFavoritesPage() {
        Observable<PaginatedResult<Collection<T>>> response;

        if (!_features.isRemoteStorageForAuth() || !mAuth.isAuthenticated()) {
            // Signed out or with the flag off, the stored favorites are emitted instead of the api
            // page.
            response = Observable.fromCallable(FavoritesCallable.wrap(this));
        } else {
            try {
                _lock.lock();

                if (_cachedPagination == null) {
                    // Only the first caller builds the replaying paginated Observable and starts
                    // the timer for ContinueWatchingRefreshConsumer.
                    this._cachedPagination = mApi.getFavoritesPaginated().cache();
                    Observable.timer(CACHE_INVALIDATE_AFTER_MS, TimeUnit.MILLISECONDS, _schedulers.getFirstEndpoint())
                        .subscribe(new ContinueWatchingRefreshConsumer(this));
                }

                _condition.signal();

                response = _cachedPagination
                    .map(data -> {
                        Collection results = new ArrayList<>();

                        // Items are sorted by name before the page is rebuilt with the api's
                        // pagination and offered to saveFavorites.
                        Stream.of(data.getResult())
                            .sortBy(MediaContentNameMapper.getInstance())
                            .forEach(content -> {
                                results.add(content);
                            });

                        PaginatedResult result = new PaginatedResult<>(
                            results,
                            (EmbedPagination) data.getEmbedPagination()
                        );

                        saveFavorites(result);

                        return result;
                    });
            } finally {
                _lock.unlock();
            }
        }

        return response;
    }

    /**
     * Wraps a plain list in a page without pagination so saveFavorites can merge it.
     */
    private void saveMediaContent(List<MediaContent> content) {
        PaginatedResult wrapper = new PaginatedResult<>(content, null);
        saveFavorites(wrapper);
    }

    private void saveFavorites(PaginatedResult<ArrayList<MediaContent>> result) {
        // Nothing is written when the flag is on and the user is signed in, since the api holds
        // the favorites then.
        if (!_features.isRemoteStorageForAuth() || !mAuth.isAuthenticated()) {
            PaginatedResult<ArrayList<MediaContent>> legacy = getStoredFavorites();

            // New items go first and stored ones after, duplicates are removed by equals keeping
            // the first occurrence, and the list is then sorted by name. For example, stored [Bee,
            // Ant] and new [Cat, Ant], with both Ant entries equal, become [Ant, Bee, Cat].
            if (legacy != null && legacy.getResult() != null && legacy.getResult().size() > 0) {
                List<MediaContent> content = new ArrayList<>();

                content.addAll(result.getResult());
                content.addAll(legacy.getResult());

                ArrayList<MediaContent> elements = (ArrayList) Stream.of(content)
                    .distinct()
                    .sortBy(ContainerNameExtractor.getInstance())
                    .collect(Collectors.toCollection(ArrayListFactory.getInstance()));

                PaginatedResult<ArrayList<MediaContent>> wrapper = new PaginatedResult<>(
                    elements,
                    (EmbedPagination) result.getEmbedPagination()
                );

                String data = GsonUtility.toJson2(wrapper);
                AppPreferences.setFavorites(appContext(), data);
            } else {
                // With nothing stored, the result is written as it is, unsorted and without
                // de-duplication.
                String data = GsonUtility.toJson2(result);
                AppPreferences.setFavorites(appContext(), data);
            }
        }
    }

    /**
     * Removes favorites whose id is in items from the stored copy and saves the rest sorted by
     * name.
     */
    private void removeStoredFavorites(Collection<String> items) {
        PaginatedResult<ArrayList<MediaContent>> wrapper = getStoredFavorites();
        ArrayList<MediaContent> legacy;

        if (wrapper != null && wrapper.getResult() != null && !wrapper.getResult().isEmpty()) {
            List<MediaContent> remaining = Stream.of(wrapper.getResult())
                .filter((Predicate<MediaContent>) content -> !items.contains(content.getId()))
                .sortBy(NameContainerNameExtractor.getInstance())
                .toList();

            // Clearing first matters: saveFavorites merges with whatever is stored, so without it
            // the removed items would come back. When the flag is on and the user is signed in,
            // saveFavorites writes nothing and the store stays empty after this clear.
            clearFavorites();
            legacy = new ArrayList<>(remaining);

            saveFavorites(new PaginatedResult<>(
                legacy,
                (EmbedPagination) wrapper.getEmbedPagination()
            ));
        } else {
            // A missing or empty store is simply cleared.
            clearFavorites();
        }
    }

    /**
     * The stored favorites, or an empty page when none are stored.
     */
    final PaginatedResult<ArrayList<MediaContent>> storedFavorites() {
        // Never returns null: a missing store becomes an empty page without pagination.
        PaginatedResult<ArrayList<MediaContent>> stored = getStoredFavorites();
        return stored != null ? stored : new PaginatedResult<>(new ArrayList<MediaContent>(), null);
    }

    /**
     * Returns null when nothing is stored; the JSON is read whatever the flag and session state.
     */
    final PaginatedResult<ArrayList<MediaContent>> getStoredFavorites() {
        PaginatedResult<ArrayList<MediaContent>> response;

        String data = AppPreferences.getFavorites(appContext());

        if (data == null) {
            response = null;
        } else {
            response = GsonUtility.fromJson2(MediaContent.PaginatedCollectionSerializer.class, data);
        }

        return response;
    }

    /**
     * appContext is a utility method used to retrieve the application context
     *
     * @return the context used to retrieve app settings information
     */
    private Context appContext() {
        // The application context is fetched once and reused afterwards.
        if (mContext != null) {
            return mContext;
        } else {
            mContext = DiscoveryApplication.getAppContext();
            return mContext;
        }
    }
}
