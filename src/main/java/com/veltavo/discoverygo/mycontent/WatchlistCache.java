/*
 * Wraps the WatchlistApi found in ServiceContainer and keeps a JSON copy of the list in
 * AppPreferences. Reads go to the API only when isRemoteStorageReady is true and mAuth reports a
 * signed-in user. Those responses are shared through _cache and _cachedPagination, which are
 * created under _lock and reset by a timer, and every response is merged into the stored JSON by
 * storeResult. All other reads come from that JSON, either rebuilt from progress markers by
 * loadAndSyncProgress or parsed by readStoredJson, with continue-watching progress laid over the
 * entries by applyProgress. Writes call the API first, then either erase local state with
 * clearCache or edit the stored list.
 */
package com.veltavo.discoverygo.mycontent;

import io.reactivex.Observable;

import android.content.Context;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.ContinueWatchingApi;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.WatchlistApi;
import com.veltavo.network.EndpointProvider;
import com.veltavo.network.GsonUtility;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.api.Video;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves the continue-watching list from the API when the feature is supported and a user is
 * signed in, and otherwise from a JSON copy in AppPreferences. Writes the API refuses are merged
 * into that local copy instead.
 */
public final class WatchlistCache implements WatchlistApi {
    /**
     * 0x12c = 300 ms, passed with TimeUnit.MILLISECONDS when scheduling the reset of _cache and
     * _cachedPagination.
     */
    private static final int CACHE_INVALIDATE_AFTER_MS = 0x12c; // 300
    private static final int MAX_ITEMS = Integer.MAX_VALUE;
    private String TAG = TagUtils.getTag(getClass());
    /**
     * Guards the check-and-set of _cache and _cachedPagination, so concurrent callers reuse one
     * request instead of each creating one.
     */
    private final ReentrantLock _lock = new ReentrantLock();
    /**
     * Signalled each time a shared request is handed out; Condition requires _lock to be held when
     * signal is called, which both getters ensure.
     */
    private final Condition _condition = _lock.newCondition();
    /**
     * Supplies the schedulers: the fourth one runs the auth subscription, and the first one runs
     * the timers that reset the shared requests.
     */
    private EndpointProvider _schedulers = ServiceContainer.getComponent(EndpointProvider.class);

    /**
     * The shared items request. cache() replays it to every subscriber until a timer or clearCache
     * sets the field back to null.
     */
    Observable<Collection<IMediaContent>> _cache;
    /**
     * Works like _cache but for the first page; it is kept separately, so items and pages expire
     * on their own timers.
     */
    Observable<PaginatedResult<Collection<IMediaContent>>> _cachedPagination;

    /**
     * Its isRemoteStorageReady flag is read on every call, and in almost every method it chooses
     * between the API path and the stored-JSON path.
     */
    AdConfig _features = ServiceContainer.getComponent(AdConfig.class);
    private Context mContext;
    /**
     * Filled lazily on the first applyProgress call and kept for later calls.
     */
    private ContinueWatchingApi mContinueWatchingCacheManager;
    private AuthSession mAuth;
    /**
     * Every remote call is delegated to this WatchlistApi from ServiceContainer, even though this
     * class is itself a WatchlistApi.
     */
    private WatchlistApi mApi;
    /**
     * Converts content between forms: fetchMedia turns refused user-content adds into
     * MediaContent, and fetchVideoListByMarkers rebuilds videos from stored markers.
     */
    private ContentConverter _content;

    /**
     * The api argument is not read; every dependency is looked up from ServiceContainer.
     */
    public WatchlistCache(ServiceContainer api) {
        // Field initializers have already run at this point, so _schedulers and _features are set
        // before the subscription below uses them.
        mAuth = ServiceContainer.getComponent(AuthSession.class);
        mApi = ServiceContainer.getComponent(WatchlistApi.class);
        _content = ServiceContainer.getComponent(ContentConverter.class);

        // Runs on every auth state change. With the feature off, loadStoredResult goes through
        // loadAndSyncProgress, which rewrites the stored list when a user is present.
        mAuth.getAuthenticationChangedObservable().subscribeOn(_schedulers.getFourthEndpoint()).subscribe(isAuthenticated -> {
            // The flag is read on each auth event, not captured at construction, so turning the
            // feature on or off changes how later events are handled.
            if (_features.isRemoteStorageReady()) {
                if (isAuthenticated) {
                    // Push the locally stored items to the API once signed in, then drop the local copy
                    PaginatedResult<ArrayList<MediaContent>> paginatedResults = loadStoredResult();
                    // On this branch loadStoredResult only parses and overlays progress, without
                    // rewriting storage; a missing or empty stored list means nothing is uploaded.
                    if (paginatedResults != null && paginatedResults.getResult() != null && paginatedResults.getResult().size() > 0) {
                        // observeSave already clears on success or re-stores on failure. The
                        // callback below only drops the shared requests.
                        addToWatchlistAsync(com.annimon.stream.Stream.of(paginatedResults.getResult())
                                .map((MediaContent content) -> UserContent.fromMedia(content))
                                .toList())
                                .retry(1L)
                                .subscribe(isSaved -> {
                                    // retry(1) resubscribes once after an error, so the upload is
                                    // attempted at most twice. This callback runs on every success
                                    // because addToWatchlistAsync maps both outcomes to true.
                                    _cache = null;
                                    _cachedPagination = null;
                                }, throwable -> {
                                    // The stored items stay for a later sign-in
                                });
                    }
                } else {
                    // Signing out removes the stored list and both shared requests.
                    clearCache();
                }
            } else {
                loadStoredResult();
            }
        });
    }

    /**
     * Collects what observeContent yields into a new list, and each non-null emission replaces the
     * earlier items. Null emissions are skipped, and the list is still empty if nothing reached
     * the callback before return.
     */
    @Override
    @SuppressWarnings("unchecked")
    @Deprecated
    public <T extends IMediaContent> Collection<T> getWatchlistItems() {
        Collection<T> collection = new ArrayList<>();
        Observable<Collection<T>> observable = getWatchlistItemsAsync();
        // forEach drains blockingIterable, so the calling thread waits until the source completes,
        // and an error from the source is rethrown here.
        com.annimon.stream.Stream.of(observable.blockingIterable()).forEach(items -> {
            // Items are appended only while the collection is empty, and any later non-null
            // emission takes the else branch. For example, emissions [a,b] then [c] leave [c],
            // while [] then [a] leave [a] by way of the first branch.
            if(collection.size() <= 0 && items != null && items.size() >= 0) {
                com.annimon.stream.Stream.of(items).forEach((item) -> {
                    // The cast is unchecked because of erasure, so a wrong element type only fails
                    // later, where the caller reads the element.
                    collection.add((T) item);
                });
            } else {
                if (items != null && items.size() >= 0) {
                    collection.clear();
                    com.annimon.stream.Stream.of(items).forEach((item) -> {
                        collection.add((T) item);
                    });
                }
            }
        });
        return collection;
    }

    /**
     * When the feature is off and nobody is signed in, the subscriber gets two emissions, both
     * built by getLocalContent: one from local and one from getCachedContent's feature-off branch.
     */
    @Override
    @SuppressWarnings("unchecked")
    @Deprecated
    public <T extends IMediaContent> Observable<Collection<T>> getWatchlistItemsAsync() {
        // Local items are combined with getCachedContent only when the feature is off and nobody
        // is signed in. With the feature off, getCachedContent also reads local content.
        if(!_features.isRemoteStorageReady() && !mAuth.isAuthenticated()){
            // Emit the locally stored items first, followed by the cached source
            Observable<Collection<T>> local = !_features.isRemoteStorageReady()
                    ? Observable.fromCallable(this::getLocalContent)
                    : Observable.fromCallable(() -> {
                        if (!_features.isRemoteStorageReady()) {
                            return getLocalContent();
                        }
                        return this.<T>getStoredContent();
                    });
            Observable<Collection<T>> cached = getCachedContent();
            // concat subscribes to cached only after local completes, so the two storage reads run
            // one after the other and never interleave.
            return Observable.concat(local, cached);
        } else {
            // With the feature on, signed-in callers get the shared API request and others get the
            // parsed stored list. With the feature off, a signed-in caller gets only the list
            // rebuilt from markers.
            return getCachedContent();
        }
    }

    @Override
    public <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getWatchlistPage() {
        // Same split as observeContent. getCachedPagination uses the API only when the feature is
        // on and a user is signed in.
        if(!_features.isRemoteStorageReady() && !mAuth.isAuthenticated()){
            // Both pages here come from loadAndSyncProgress, which fromCallable runs afresh for
            // each subscription.
            Observable<PaginatedResult<Collection<T>>> local = getPaginatedContent();
            Observable<PaginatedResult<Collection<T>>> cached = getCachedPagination();
            return Observable.concat(local, cached);
        } else {
            return getCachedPagination();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getWatchlistPageFrom(String next) {
        // A null or empty cursor means the first page.
        if (Strings.isNullOrEmpty(next)) {
            // Delegated in full, so a first-page request can receive both a local page and a
            // shared page, just as getWatchlistPage does.
            return getWatchlistPage();
        } else {
            // Each page fetched here is merged into the stored list, new items ahead of the old.
            if (_features.isRemoteStorageReady() && mAuth.isAuthenticated()) {
                // Each call makes a new request; pages after the first are never shared through
                // _cachedPagination.
                return mApi.getWatchlistPageFrom(next)
                        .map(iUserContentPaginatedResult -> {
                            Collection<T> iResult = new ArrayList<>();
                            for (IMediaContent item: iUserContentPaginatedResult.getResult()) {
                                iResult.add((T)item);
                            }
                            // The API page's pagination is kept, so after storeResult the stored
                            // JSON carries this page's cursor.
                            PaginatedResult<Collection<T>> tPaginatedResult = new PaginatedResult<>(iResult, (EmbedPagination) iUserContentPaginatedResult.getEmbedPagination());
                            // iResult is an ArrayList, which matches the list type storeResult
                            // declares, and the raw cast only lifts the generic mismatch.
                            storeResult((PaginatedResult) tPaginatedResult);
                            return tPaginatedResult;
                        });
            } else {
                // Without API access the whole stored list comes back as one page, whatever the
                // cursor.
                return getPaginatedContent();
            }
        }
    }

    /**
     * Always returns true. When the API refuses, the items are converted and merged into the local
     * list so they are kept.
     */
    @Override
    public <T extends IUserContent> Boolean addToWatchlist(Collection<T> items) {
        // This API call is synchronous; if it throws, the exception propagates and neither
        // clearCache nor the local merge runs.
        if (mApi.addToWatchlist(items)) {
            // Success erases the stored JSON and both shared requests, so the next signed-in read
            // fetches from the API again.
            clearCache();
        } else {
            // items must be a List, because the raw cast throws ClassCastException for other
            // collections such as a Set; fetchMedia's result is then merged ahead of the stored
            // items.
            cacheContent(_content.fetchMedia((List)items));
        }
        return true;
    }

    @Override
    public <T extends IUserContent> Observable<Boolean> addToWatchlistAsync(Collection<T> items) {
        // Nothing happens until subscription. An API error skips this map and reaches the
        // subscriber as an error, and local storage is left unchanged.
        return mApi.addToWatchlistAsync(items).map(isSaved -> {
            if (isSaved) {
                clearCache();
            } else {
                // The same List precondition applies here; a failed cast surfaces as an error in
                // the stream.
                cacheContent(_content.fetchMedia((List)items));
            }
            return true;
        });
    }

    @Override
    public Boolean removeFromWatchlist(Collection<String> items) {
        // On API success the local list is erased; otherwise only the matching ids are dropped
        // from it.
        if(mApi.removeFromWatchlist(items)) {
            clearCache();
        } else {
            // removeContent filters the stored list by id, so ids that are not stored change
            // nothing.
            removeContent(items);
        }
        return true;
    }

    @Override
    public Observable<Boolean> removeFromWatchlistAsync(Collection<String> items) {
        // An API error skips this map and reaches the subscriber; only a false result leads to the
        // local removal.
        return mApi.removeFromWatchlistAsync(items).map(isDeleted -> {
            if (isDeleted) {
                clearCache();
            } else {
                removeContent(items);
            }
            return true;
        });
    }

    /**
     * Erases the stored JSON and both shared requests. Returns false only when writing the
     * preference throws, and then both fields keep their values.
     */
    boolean clearCache() {
        try {
            // Storing null is the erase step: readStoredJson and loadAndSyncProgress return null
            // when they read null back.
            AppPreferences.setPageableWatchlist(getContext(), null);
                _cache = null;
                _cachedPagination = null;
            return true;
        } catch (Exception e) {
            // The exception is swallowed, and every caller in this class ignores the return value.
            return false;
        }
    }

    /**
     * The items stored on the device, in their stored order.
     */
    @SuppressWarnings("unchecked")
    private <T extends IMediaContent> Collection<T> getStoredContent() {
        Collection<T> result = new ArrayList<>();
        // Both call sites check that the feature is on before calling this, so loadStoredResult
        // only parses the JSON and overlays progress here.
        PaginatedResult<ArrayList<MediaContent>> paginatedResults = loadStoredResult();
        if (paginatedResults != null && paginatedResults.getResult() != null) {
            for (MediaContent content : paginatedResults.getResult()) {
                result.add((T) content);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    private <T extends IMediaContent> Observable<Collection<T>> getCachedContent() {
        // With the feature off or nobody signed in, local content is returned and _cache is never touched.
        if(!_features.isRemoteStorageReady()) {
            return Observable.fromCallable(this::getLocalContent);
        } else if (!mAuth.isAuthenticated()) {
            return Observable.fromCallable(this::getStoredContent);
        }else {
            try {
                // Only the check-and-create is guarded by the lock; the returned observable is
                // subscribed to after the lock is released.
                _lock.lock();
                // The first caller under the lock creates the shared request; later callers reuse
                // it until it is reset to null.
                if (this._cache == null) {
                    // cache() starts the request on the first subscription and replays its
                    // emissions to every later subscriber, so callers within the window share a
                    // single network call.
                    this._cache = this.mApi.getWatchlistItemsAsync().cache();
                    // Forget the shared request after a short delay so the next call fetches again
                    Observable<Long> observable = Observable.timer(CACHE_INVALIDATE_AFTER_MS, TimeUnit.MILLISECONDS, this._schedulers.getFirstEndpoint());
                    Observable<Long> finalObservable = observable;
                    // The timer starts when the request is created, not when it completes, so if a
                    // response takes longer than 300 ms the field is already reset and the next
                    // caller starts another request.
                    finalObservable.subscribe((aLong) -> {
                        this._cache = null;
                    });
                }

                // signal wakes one thread waiting on _condition, if there is one; it sits before
                // unlock because the lock must be held when signalling.
                _condition.signal();
                // Items must be MediaContent instances. Each result is also merged into the stored
                // list.
                return (Observable) _cache.map(iMediaContents -> {
                    // The map runs once per subscriber, so each subscriber to the shared request
                    // triggers its own merge into storage.
                    List<MediaContent> mediaContents = new ArrayList<>();
                    for (IMediaContent item: iMediaContents) {
                        // Any other IMediaContent type throws ClassCastException inside the map,
                        // and that reaches the subscriber as an error.
                        mediaContents.add((MediaContent) item);
                    }
                    cacheContent(mediaContents);
                    return mediaContents;
                });
            }finally {
                _lock.unlock();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getCachedPagination(){
        // Only this branch touches _cachedPagination; the other reads local data.
        if(_features.isRemoteStorageReady() && mAuth.isAuthenticated()) {
        try {
            _lock.lock();
            if (this._cachedPagination == null) {
                // The page request is shared in the same way as the items request but on its own
                // timer, so an items call never reuses a page call, or the other way round.
                this._cachedPagination = this.mApi.getWatchlistPage().cache();
                // Forget the shared request after a short delay so the next call fetches again
                Observable<Long> observable = Observable.timer(CACHE_INVALIDATE_AFTER_MS, TimeUnit.MILLISECONDS, this._schedulers.getFirstEndpoint());
                Observable<Long> finalObservable = observable;
                // Fires on the first endpoint's scheduler; its subscription is not kept, so the
                // timer cannot be cancelled from here.
                finalObservable.subscribe((aLong) -> {
                    this._cachedPagination = null;
                });
            }

            _condition.signal();
            // Every first page received is merged into the stored list.
            return _cachedPagination.map(iVideoPaginatedResult -> {
                Collection<T> iResult = new ArrayList<>();
                for (IMediaContent item: iVideoPaginatedResult.getResult()) {
                    iResult.add((T) item);
                }
                PaginatedResult<Collection<T>> result = new PaginatedResult<>(iResult, (EmbedPagination) iVideoPaginatedResult.getEmbedPagination());
                // storeResult keeps only this first page's pagination, which replaces any later
                // cursor stored by getWatchlistPageFrom.
                storeResult((PaginatedResult) result);
                return result;
            });
        } finally {
            _lock.unlock();
        }
        } else {
            // With nothing stored, yields an empty page with null pagination.
            return Observable.fromCallable(() -> {
                Collection<T> result = new ArrayList<>();
                // Used both with the feature off and when signed out, since loadAndSyncProgress
                // does not check the feature flag.
                PaginatedResult<ArrayList<MediaContent>> paginatedResults = loadAndSyncProgress();
                PaginatedResult<Collection<T>> paginatedCollection;
                // A null list from loadAndSyncProgress, returned when the stored list is empty or
                // no token exists, also yields the empty page.
                if (paginatedResults == null || paginatedResults.getResult() == null) {
                     paginatedCollection = new PaginatedResult<>(result, null);
                } else {
                    for (MediaContent content : paginatedResults.getResult()) {
                        result.add((T) content);
                    }
                    paginatedCollection = new PaginatedResult<>(result, (EmbedPagination) paginatedResults.getEmbedPagination());
                }
                return paginatedCollection;
            });
        }
    }

    /**
     * Stored with null pagination, merged ahead of the existing items.
     */
    @SuppressWarnings("unchecked")
    /**
     * Whether any of the given ids is on the watchlist.
     */
    public final boolean containsItems(Collection<String> ids) {
        // getWatchlistItems blocks until its observable completes, so this check may wait on a
        // network request; the first match returns early.
        for (Object item : getWatchlistItems()) {
            // The lookup uses ids' own contains, so a HashSet answers each check in constant time
            // while a List scans every element.
            if (ids.contains(((IMediaContent) item).getId())) {
                return true;
            }
        }
        return false;
    }

    public final void cacheContent(List<MediaContent> body) {
        // Because of the null pagination, storeResult also writes null pagination and replaces any
        // stored cursor, whether or not items were already stored.
        storeResult(new PaginatedResult(body, null));
    }


    /**
     * New items go first, then the stored ones, and pagination is taken from the new result only.
     * In the merge branch getResult() must be non-null, since ArrayList.addAll throws on null.
     */
    @SuppressWarnings("unchecked")
    private void storeResult(PaginatedResult<ArrayList<MediaContent>> paginatedResult) {
        // Reads the raw JSON rather than going through loadStoredResult, so no progress overlay or
        // marker rebuild happens during the merge.
        PaginatedResult<ArrayList<MediaContent>> oldResults = readStoredJson();
        // A missing or empty stored list skips the merge, and the new result is written as it is.
        if (oldResults != null && oldResults.getResult() != null && oldResults.getResult().size() > 0) {
            // New items first, then the stored ones, without duplicates
            List<MediaContent> list = new ArrayList<>();
            list.addAll(paginatedResult.getResult());
            list.addAll(oldResults.getResult());

            com.annimon.stream.Stream<MediaContent> contentStream = com.annimon.stream.Stream.of(list);
            // distinct keeps the first occurrence by equals and hashCode, so a new item shadows an
            // equal stored one. For example, new [b,c] over stored [a,b] gives [b,c,a] when the
            // two b objects are equal.
            ArrayList<MediaContent> finalList = (ArrayList<MediaContent>) contentStream.distinct().collect(com.annimon.stream.Collectors.toCollection(() -> new ArrayList<MediaContent>()));
            PaginatedResult<ArrayList<MediaContent>> resulted = new PaginatedResult<>(finalList, (EmbedPagination) paginatedResult.getEmbedPagination());
            String content = GsonUtility.toJson2(resulted);
            AppPreferences.setPageableWatchlist(getContext(), content);
        } else {
            String value = GsonUtility.toJson2(paginatedResult);
            AppPreferences.setPageableWatchlist(getContext(), value);
        }
    }

    /**
     * Parses the stored JSON as it is. Returns null when nothing is stored.
     */
    private PaginatedResult<ArrayList<MediaContent>> readStoredJson() {
        String jsonString = AppPreferences.getPageableWatchlist(getContext());
        if (jsonString == null) {
            return null;
        }
        // loadAndSyncProgress and applyProgress act only on the entries that this parse yields as
        // Video instances.
        return GsonUtility.fromJson2(MediaContent.PaginatedCollectionSerializer.class, jsonString);
    }

    /**
     * Removes by id. With nothing stored, it only clears.
     */
    private void removeContent(Collection<String> items) {
        PaginatedResult<ArrayList<MediaContent>> results = readStoredJson();
        if (results != null && results.getResult() != null && !results.getResult().isEmpty()) {
            // Entries are matched on getId through items.contains. For example, stored [a,b,c]
            // minus [b,x] leaves [a,c], and the unknown id x has no effect.
            List<MediaContent> newList = com.annimon.stream.Stream.of(results.getResult())
                    .filter((com.annimon.stream.function.Predicate<MediaContent>) (content)-> !items.contains(content.getId()))
                    .toList();

            // Clearing first makes storeResult find no old items, so the filtered list replaces
            // the stored one instead of being merged back with the removed entries.
            clearCache();

            // The stored pagination is carried over, so the cursor survives the removal.
            PaginatedResult<ArrayList<MediaContent>> pageableResult = new PaginatedResult<>(new ArrayList<>(newList), (EmbedPagination) results.getEmbedPagination());
            storeResult(pageableResult);
        } else {
            // Even with nothing stored, this drops both shared requests, so the next signed-in
            // read fetches again.
            clearCache();
        }
    }

    /**
     * Feature off: delegates to loadAndSyncProgress, which may rewrite storage. Feature on: parses
     * the stored JSON and overlays progress. Returns null when nothing is stored.
     */
    PaginatedResult<ArrayList<MediaContent>> loadStoredResult() {
        if (!_features.isRemoteStorageReady()) {
            return loadAndSyncProgress();
        } else {
            PaginatedResult<ArrayList<MediaContent>> paginatedResults = readStoredJson();
            // Progress is applied in place to the parsed objects, which are then returned; storage
            // is not rewritten on this branch.
            if (paginatedResults != null && paginatedResults.getResult() != null && !paginatedResults.getResult().isEmpty()) {
                applyProgress(paginatedResults.getResult());
            }
            return paginatedResults;
        }
    }

    /**
     * Wraps the whole stored list as a single page. With nothing stored, the page is empty and has
     * null pagination.
     */
    @SuppressWarnings("unchecked")
    private <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getPaginatedContent() {
        if (!_features.isRemoteStorageReady()) {
            // fromCallable runs the lambda afresh on each subscription, so every subscriber
            // re-reads storage.
            return Observable.fromCallable(() -> {
                Collection<T> result = new ArrayList<>();
                PaginatedResult<ArrayList<MediaContent>> paginatedResults = loadAndSyncProgress();
                PaginatedResult<Collection<T>> paginatedCollection;
                if (paginatedResults == null || paginatedResults.getResult() == null) {
                    paginatedCollection = new PaginatedResult<>(result, null);
                } else {
                    for (MediaContent content : paginatedResults.getResult()) {
                        result.add((T) content);
                    }
                    paginatedCollection = new PaginatedResult<>(result, (EmbedPagination) paginatedResults.getEmbedPagination());
                }
                return paginatedCollection;
            });
        } else {
            return Observable.fromCallable(() -> {
                Collection<T> result = new ArrayList<>();
                PaginatedResult<ArrayList<MediaContent>> paginatedResults = loadStoredResult();
                PaginatedResult<Collection<T>> paginatedCollection;
                // Only a null result is handled separately; an empty stored list gives an empty
                // page with the stored pagination.
                if (paginatedResults == null) {
                    paginatedCollection = new PaginatedResult<>(result, null);
                } else {
                    for (MediaContent content : paginatedResults.getResult()) {
                        result.add((T) content);
                    }
                    paginatedCollection = new PaginatedResult<>(result, (EmbedPagination) paginatedResults.getEmbedPagination());
                }
                return paginatedCollection;
            });
        }
    }

    /**
     * Returns null when no JSON is stored. Returns a result with a null list when the stored list
     * is empty or no user is signed in, so stored items are then not returned.
     */
    @SuppressWarnings("unchecked")
    PaginatedResult<ArrayList<MediaContent>> loadAndSyncProgress(){
        List<Video> videos = new ArrayList<>();
        PaginatedResult<ArrayList<MediaContent>> paginatedResults = new PaginatedResult<>(null,null);
        String jsonString = AppPreferences.getPageableWatchlist(getContext());
        if (jsonString == null) {
            paginatedResults = null;
        }else {
            // Parsed directly rather than through readStoredJson, but with the same serializer.
            PaginatedResult<ArrayList<MediaContent>> paginatedMediaResult = GsonUtility.fromJson2(MediaContent.PaginatedCollectionSerializer.class, jsonString);

            if(paginatedMediaResult != null && paginatedMediaResult.getResult() != null && !paginatedMediaResult.getResult().isEmpty()) {
                List<Marker> markers = new ArrayList<>();

                // Only Video entries contribute markers, so other content is absent from the
                // rebuilt list.
                com.annimon.stream.Stream.of(paginatedMediaResult.getResult()).filter((com.annimon.stream.function.Predicate<MediaContent>) (content) -> content instanceof Video)
                        .map((MediaContent content) -> (Video) content)
                        .forEach((video) -> {
                            // A stored Video without progress adds a null marker to the list
                            // passed to fetchVideoListByMarkers.
                            markers.add((Marker) video.getProgress());
                        });

                // Rebuild the videos from their stored progress markers for the signed-in user
                if (mAuth.getToken() != null) {
                    // fetchVideoListByMarkers is called synchronously, so the caller waits until
                    // the conversion returns, and the rebuilt list holds exactly what it returns.
                    com.annimon.stream.Stream.of(_content.fetchVideoListByMarkers(markers)).forEach((video) -> {
                        videos.add(video);
                    });

                    // The rebuilt list has null pagination and replaces the stored one.
                    paginatedResults = new PaginatedResult(videos, null);
                    // Progress from the continue-watching manager may then replace the markers the
                    // videos were rebuilt from.
                    applyProgress(paginatedResults.getResult());
                    // Must precede storeResult. That call reads the stored JSON back; finding
                    // none, it writes the videos as they are.
                    clearCache();
                    storeResult(paginatedResults);
                }
            }

        } return paginatedResults;
    }

    /**
     * Empty when nothing is stored or no user is signed in.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    <T extends IMediaContent> Collection<T> getLocalContent() {
        Collection<T> result = new ArrayList<>();

        PaginatedResult<ArrayList<MediaContent>> paginatedResults;
        // loadAndSyncProgress rewrites storage when it rebuilds, so each call here can write to
        // AppPreferences.
        paginatedResults = loadAndSyncProgress();
        if(paginatedResults != null && paginatedResults.getResult() != null) {
            for (MediaContent content : paginatedResults.getResult()) {
                result.add((T) content);
            }
        }
        return result;
    }

    /**
     * Looked up from the application once, then reused.
     */
    private Context getContext(){
        if (mContext!=null){
            return mContext;
        }else{
            mContext = DiscoveryApplication.getAppContext();
            return mContext;
        }
    }

    /**
     * Progress is set on the passed Video objects themselves; non-Video entries are left alone.
     */
    private void applyProgress(Collection<MediaContent> mediaContentCollection) {
        // The manager is looked up on first use and kept in the field for later calls.
        if (mContinueWatchingCacheManager != null) {
            mContinueWatchingCacheManager = mContinueWatchingCacheManager;
        } else {
            mContinueWatchingCacheManager = MyVideosManagerHub.getContinueWatchingManager();
        }

        // Fetched once per call, and every video below is matched against this same collection by
        // id.
        Collection<MediaContent> mediaResultList = mContinueWatchingCacheManager.getContinueWatching();


        // Copy the progress of the matching continue-watching entry onto each video, or reset it
        com.annimon.stream.Stream.of(mediaContentCollection)
                .filter((com.annimon.stream.function.Predicate<MediaContent>) (video) -> video instanceof Video)
                .map((MediaContent video) -> (Video) video)
                .map((Video video) -> {
                    // If the manager's list is null or empty, no progress is changed.
                    if (mediaResultList != null && !mediaResultList.isEmpty()) {
                        // This is a linear search for each video, so n videos against m entries
                        // cost n times m comparisons, and the first id match wins.
                        com.annimon.stream.Optional existingVideo = com.annimon.stream.Stream.of(mediaResultList)
                                .filter((com.annimon.stream.function.Predicate<MediaContent>) (media) -> media.getId().equals(video.getId())).findFirst();
                        if (existingVideo.isPresent()) {
                            MediaContent content = (MediaContent) existingVideo.get();
                            if (content instanceof Video) {
                                Video existing = (Video) content;
                                if (existing.getProgress() != null) {
                                    // The manager's marker object itself is passed on; no copy is
                                    // made here.
                                    video.setProgress((Marker) existing.getProgress());
                                } else {
                                    // A matched entry that is not a Video leaves progress
                                    // untouched. A matched Video without progress, or no match at
                                    // all, resets progress to 0.
                                    video.setProgress(Marker.fromVideo(video, 0, null));
                                }

                            }
                        } else {
                            // A video with no match is reset to a zero marker. For example, if the
                            // manager lists a and b, video c is reset to 0 while a takes a's
                            // marker.
                            video.setProgress(Marker.fromVideo(video, 0, null));
                        }
                    }
                    // toList is the terminal step that makes the lazy map run for every video;
                    // without it, no progress would be set.
                    return video;
                }).toList();
    }
}
