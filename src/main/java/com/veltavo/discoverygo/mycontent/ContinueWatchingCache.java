/*
 * Keeps the user's continue-watching videos, served either from the remote api or from a JSON copy
 * in AppPreferences; the remote-storage flag from AdConfig and whether AuthSession is
 * authenticated decide which. Remote reads go through fetchItems and fetchPage, which create one
 * api Observable per kind under _lock and start a 300 ms timer whose consumer receives this cache.
 * Each remote emission is merged into the stored copy by saveResult. Stored reads pass through
 * getStoredContinueWatching, which decodes the JSON when the flag is on and otherwise uses
 * loadLegacyContinueWatching. From construction on, sign-in pushes stored items to the api as
 * markers and sign-out drops the stored copy.
 */
package com.veltavo.discoverygo.mycontent;

import io.reactivex.Observable;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.ContinueWatchingApi;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.ServiceContainer;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Video;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IMediaContent;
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
 * ContinueWatchingCache is a caching class which is used by several sources to
 * retrieve continue watching data.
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
public final class ContinueWatchingCache extends MyVideosManagerBase implements ContinueWatchingApi {
    /**
     * Delay in milliseconds between creating a shared api Observable and handing this cache to the
     * matching reset consumer.
     */
    private static final int CACHE_INVALIDATE_AFTER_MS = 300;

    /**
     * Replaying Observable for the non-paginated api call, created in fetchItems only while it is
     * null so concurrent subscribers share one request.
     */
    Observable<Collection<IMediaContent>> _cache;

    /**
     * Paginated api Observable, set in fetchPage only while it is null and reused by later calls
     * while it stays set.
     */
    Observable<PaginatedResult<Collection<IMediaContent>>> _cachedPagination;

    private String TAG = TagUtils.getTag(this.getClass());
    private static final int MAX_ITEMS = 10;

    /**
     * Guards the null check and creation of _cache and _cachedPagination, so two threads entering
     * fetchItems or fetchPage together create only one Observable.
     */
    private final ReentrantLock _lock = new ReentrantLock();
    /**
     * Signalled in fetchItems and fetchPage while _lock is held, which Condition.signal requires.
     */
    private final Condition _condition = _lock.newCondition();

    private EndpointProvider _schedulers;
    AdConfig _features;
    private AuthSession mAuth;
    private ContinueWatchingApi mApi;
    private ContentConverter _content;
    private Context mContext;

    /**
     * Collaborators come from ServiceContainer's static lookup, and the auth subscription made
     * here lasts for the life of the api's authentication stream.
     */
    public ContinueWatchingCache(ServiceContainer container) {
        super(MyVideosTypeEnum.CONTINUE_WATCHING);

        _schedulers = ServiceContainer.getComponent(EndpointProvider.class);
        _features = ServiceContainer.getComponent(AdConfig.class);
        mAuth = ServiceContainer.getComponent(AuthSession.class);

        mApi = ServiceContainer.getComponent(ContinueWatchingApi.class);
        _content = ServiceContainer.getComponent(ContentConverter.class);

        // Each authentication change is handled on the fourth endpoint's scheduler; flag is true
        // for a sign-in and false for a sign-out.
        mAuth.getAuthenticationChangedObservable()
            .subscribeOn(_schedulers.getFourthEndpoint())
            .subscribe((flag) -> {
                if (_features.isRemoteStorageForAuth()) {
                    if (flag) {
                        // On sign-in with remote storage, any stored videos are mapped to progress
                        // markers and sent to the api, retrying once on error.
                        PaginatedResult<ArrayList<Video>> legacy = getStoredContinueWatching();
                        if (legacy != null && legacy.getResult() != null && legacy.getResult().size() > 0) {
                            addMarkers((Collection) Stream.of(legacy.getResult())
                                .map(ProgressExtractor.getInstance())
                                .toList())
                                .retry(1L)
                                // addMarkers already clears on success or stores the items again on
                                // failure, so nothing is cleared here.
                                .subscribe();
                        }
                    } else {
                        // On sign-out with remote storage, the local copy is dropped because the
                        // remote side holds the data.
                        clearContinueWatching();
                    }
                } else {
                    // Without remote storage the result is discarded; the call runs for its side
                    // effect, since loadLegacyContinueWatching re-saves converted videos when a
                    // token is present.
                    getStoredContinueWatching();
                }
            }
        );
    }

    /**
     * Blocks until getContinueWatchingAsync completes and returns the last non-empty collection it
     * emitted. For example, emissions [A, B], then [], then [C] give [C]; if no emission has items
     * the result is empty.
     */
    @Override
    @Deprecated
    public final <T extends IMediaContent> Collection<T> getContinueWatching() {
        Collection results = new ArrayList<>();

        Stream.of(getContinueWatchingAsync().blockingIterable())
            .forEach(collection -> {
                // The first non-empty collection fills results; a later non-empty one replaces
                // them, and null or empty ones are skipped.
                if (results.size() > 0 || collection == null || collection.isEmpty()) {
                    if (collection != null && !collection.isEmpty()) {
                        results.clear();

                        Stream.of(collection).forEach((content) -> {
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
    public final <T extends IMediaContent> Observable<Collection<T>> getContinueWatchingAsync() {
        // With the flag on or a signed-in user, only fetchItems runs. Otherwise the flag is off
        // and the user is signed out, so the stored items are emitted first and fetchItems
        // follows, which in that state also reads local data.
        if (_features.isRemoteStorageForAuth() || mAuth.isAuthenticated()) {
            return fetchItems();
        } else if (!_features.isRemoteStorageForAuth()) {
            return Observable.concat(Observable.fromCallable(ContentStoreCallable.create(this)), fetchItems());
        } else {
            return Observable.concat(Observable.fromCallable(VideoTypeCallable.create(this)), fetchItems());
        }
    }

    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getContinueWatchingPaginated() {
        // Same split as getContinueWatchingAsync: signed out with the flag off, the stored page
        // comes first, followed by fetchPage.
        if (_features.isRemoteStorageForAuth() || mAuth.isAuthenticated()) {
            return fetchPage();
        } else {
            return Observable.concat(loadStoredPage(), fetchPage());
        }
    }

    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getContinueWatchingPage(String nextPage) {
        // A null or empty token means the first page, which goes through
        // getContinueWatchingPaginated.
        if (Strings.isNullOrEmpty(nextPage)) {
            return getContinueWatchingPaginated();
        } else if (_features.isRemoteStorageForAuth() && mAuth.isAuthenticated()) {
            return mApi.getContinueWatchingPage(nextPage)
                .map(data -> {
                    Collection results = new ArrayList<>();

                    // Copies the page items into a fresh collection so a new PaginatedResult can
                    // carry them with the api's pagination.
                    Stream.of(data.getResult())
                        .forEach(content -> {
                            results.add(content);
                        });

                    PaginatedResult result = new PaginatedResult<>(
                        results,
                        (EmbedPagination) data.getEmbedPagination()
                    );

                    // Each fetched page is merged into the stored copy before it is emitted.
                    saveResult(result);

                    return result;
                });
        } else {
            return loadStoredPage();
        }
    }

    @Override
    public final <T extends IMarker> Observable<Boolean> addMarkers(Collection<T> markerCollection) {
        // On api success the local copy is cleared because the server now holds the markers; on
        // failure the markers are turned into videos through _content and stored, so the next
        // sign-in can push them again. The mapped value is always true, and api errors reach the
        // subscriber unchanged.
        return mApi.addMarkers(markerCollection)
            .map(flag -> {
                if (flag) {
                    clearContinueWatching();
                } else {
                    saveVideos(_content.fetchVideoListByMarkers((List) markerCollection));
                }

                return true;
            });
    }

    /**
     * clearContinueWatching removes the locally stored continue watching data
     *
     * @return true if a cache invalidation was successful
     */
    public final boolean clearContinueWatching() {
        // Writing null removes the stored data; any exception is swallowed and reported as false.
        boolean success = false;

        try {
            AppPreferences.setContinueWatching(appContext(), null);
            success = true;
        } catch (Exception ex) {} // intentionally left empty

        return success;
    }

    @Deprecated
    private <T extends IMediaContent> Observable<Collection<T>> fetchItems() {
        Observable<Collection<T>> response;

        // Without the flag or a session the stored items are read; the api is used only when both
        // hold.
        if (!_features.isRemoteStorageForAuth() || !mAuth.isAuthenticated()) {
            response = Observable.fromCallable(ContentSourceCallable.create(this));
        } else {
            try {
                _lock.lock();

                // Only the first caller builds the replaying Observable; the 300 ms timer runs on
                // the first endpoint's scheduler and passes this cache to ResetWatchCacheConsumer.
                if (_cache == null) {
                    this._cache = mApi.getContinueWatchingAsync().cache();
                    Observable.timer(CACHE_INVALIDATE_AFTER_MS, TimeUnit.MILLISECONDS, _schedulers.getFirstEndpoint())
                        .subscribe(new ResetWatchCacheConsumer(this));
                }

                _condition.signal();

                response = _cache
                    .map(collection -> {
                        // Copies each emitted collection into a new list so it can be saved and
                        // returned as a List.
                        List results = new ArrayList<>();

                        Stream.of(collection).forEach(content -> {
                            results.add(content);
                        });

                        // Every emission is merged into the stored copy before subscribers see it.
                        saveVideos(results);

                        return results;
                    });
            } finally {
                _lock.unlock();
            }
        }

        return response;
    }

    private <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> fetchPage() {
        Observable<PaginatedResult<Collection<T>>> response;

        if (!_features.isRemoteStorageForAuth() || !mAuth.isAuthenticated()) {
            // Signed out or with the flag off, the stored page is read through
            // PaginatedSourceCallable instead of the api.
            response = Observable.fromCallable(PaginatedSourceCallable.create(this));
        } else {
            try {
                _lock.lock();

                // Only the first caller fetches the paginated Observable and starts the 300 ms
                // timer for ResetWatchPaginationConsumer.
                if (_cachedPagination == null) {
                    this._cachedPagination = mApi.getContinueWatchingPaginated();
                    Observable.timer(CACHE_INVALIDATE_AFTER_MS, TimeUnit.MILLISECONDS, _schedulers.getFirstEndpoint())
                        .subscribe(new ResetWatchPaginationConsumer(this));
                }

                _condition.signal();

                response = _cachedPagination
                    .map(data -> {
                        Collection results = new ArrayList<>();

                        Stream.of(data.getResult())
                            .forEach(content -> {
                                results.add(content);
                            });

                        PaginatedResult result = new PaginatedResult<>(
                            results,
                            (EmbedPagination) data.getEmbedPagination()
                        );

                        // Each remote page is merged into the stored copy before it is emitted.
                        saveResult(result);

                        return result;
                    });
            } finally {
                _lock.unlock();
            }
        }

        return response;
    }

    /**
     * Wraps a plain list in a page without pagination so saveResult can merge it.
     */
    private void saveVideos(List<Video> videos) {
        PaginatedResult wrapper = new PaginatedResult<>(videos, null);
        saveResult(wrapper);
    }

    /**
     * New items go first and stored ones after, duplicates are removed by equals keeping the first
     * occurrence, and the new result's pagination is kept. For example, stored [A, B] and new [B,
     * C] are saved as [B, C, A]. With nothing stored, the result is written as it is.
     */
    final void saveResult(PaginatedResult<ArrayList<Video>> result) {
        PaginatedResult<ArrayList<Video>> legacy = getStoredContinueWatching();

        if (legacy != null && legacy.getResult() != null && legacy.getResult().size() > 0) {
            List<Video> videos = new ArrayList<>();

            videos.addAll(result.getResult());
            videos.addAll(legacy.getResult());

            ArrayList<Video> elements = (ArrayList) Stream.of(videos)
                .distinct()
                .collect(Collectors.toCollection(EmptyArrayListSupplier.getInstance()));

            PaginatedResult<ArrayList<Video>> wrapper = new PaginatedResult<>(
                elements,
                (EmbedPagination) result.getEmbedPagination()
            );

            String data = GsonUtility.toJson2(wrapper);
            AppPreferences.setContinueWatching(appContext(), data);
        } else {
            String data = GsonUtility.toJson2(result);
            AppPreferences.setContinueWatching(appContext(), data);
        }
    }

    final PaginatedResult<ArrayList<Video>> getStoredContinueWatching() {
        PaginatedResult<ArrayList<Video>> response;

        // With the flag on, the stored JSON is decoded and null means nothing is stored; with it
        // off, the legacy path may convert and re-save the data.
        if (_features.isRemoteStorageForAuth()) {
            String data = AppPreferences.getContinueWatching(appContext());

            if (data == null) {
                response = null;
            } else {
                response = GsonUtility.fromJson2(Video.PaginatedCollectionSerializer.class, data);
            }
        } else {
            response = loadLegacyContinueWatching();
        }

        return response;
    }

    private <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> loadStoredPage() {
        Observable<PaginatedResult<Collection<T>>> response;

        // Picks the callable by the flag; fromCallable defers the read until subscription, so each
        // subscriber reads the store afresh.
        if (!_features.isRemoteStorageForAuth()) {
            response = Observable.fromCallable(PaginatedSourceCallable.create(this));
        } else {
            response = Observable.fromCallable(VideoTypeCheckCallable.create(this));
        }

        return response;
    }

    /**
     * The stored page, or an empty one when nothing is stored.
     */
    final PaginatedResult<ArrayList<Video>> storedPage() {
        // Never returns null: a missing store becomes an empty page without pagination.
        PaginatedResult<ArrayList<Video>> stored = getStoredContinueWatching();
        return stored != null ? stored : new PaginatedResult<>(new ArrayList<Video>(), null);
    }

    /**
     * Returns null when nothing is stored. When stored videos exist and an auth token is present,
     * they are mapped and converted through _content, the store is replaced with the result, and
     * the converted page is returned.
     */
    final PaginatedResult<ArrayList<Video>> loadLegacyContinueWatching() {
        // This page with a null list is returned when stored data exists but holds no videos or no
        // token is present.
        PaginatedResult<ArrayList<Video>> response = new PaginatedResult<>(null, null);
        String data = AppPreferences.getContinueWatching(appContext());

        if (data == null) {
            response = null;
        } else {
            PaginatedResult<ArrayList<Video>> stored = GsonUtility.fromJson2(Video.PaginatedCollectionSerializer.class, data);

            if (stored != null && stored.getResult() != null && !stored.getResult().isEmpty()) {
                List<IMediaContent> videos = Stream.of(stored.getResult())
                    .map(VideoItemMapper.getInstance())
                    .toList();

                if (mAuth.getToken() != null) {
                    List<Video> results = _content.fetchVideoList((List) videos);

                    response = new PaginatedResult<>(
                        new ArrayList<>(results),
                        null
                    );

                    // Clearing first matters: saveResult reads the store again through this
                    // method, which then finds no data and returns null instead of converting
                    // again.
                    clearContinueWatching();
                    saveResult(response);
                }
            }
        }

        return response;
    }

    @Deprecated
    final <T extends IMediaContent> Collection<T> getLegacyItems() {
        // Runs the legacy conversion and returns its videos as a new collection, or an empty one
        // when nothing usable is stored.
        Collection<T> mResults = new ArrayList<>();
        PaginatedResult<ArrayList<Video>> response = loadLegacyContinueWatching();

        if (response == null || response.getResult() == null) {
            return mResults;
        }

        Stream.of(response.getResult())
            .forEach((item) -> {
                // Unchecked cast: callers must ask for a T that the stored Video items satisfy.
                mResults.add((T) item);
            });

        return mResults;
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

    /**
     * isEmpty checks whether the stored video list is empty
     *
     * @return true if this video list is empty
     */
    @Override
    public final boolean isSyncEnabled() {
        // Sync is reported on exactly when the remote-storage flag is on.
        return _features.isRemoteStorageForAuth();
    }

    /**
     * Reads the stored JSON directly, whatever the flag, without legacy conversion.
     */
    public final boolean isEmpty() {
        boolean isEmpty;

        String data = AppPreferences.getContinueWatching(appContext());

        if (data == null) {
            isEmpty = true;
        } else {
            PaginatedResult<ArrayList<Video>> wrapper = GsonUtility.fromJson2(Video.PaginatedCollectionSerializer.class, data);

            // Missing data, JSON that decodes to null, a null list or an empty list all count as
            // empty.
            if (wrapper == null || wrapper.getResult() == null || wrapper.getResult().isEmpty()) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        }

        return isEmpty;
    }
}
