/*
 * Reads and edits the user's watch-later list through the API client, and gates every operation on
 * the remote-storage-ready flag. When that flag is off, reads yield empty results and writes yield
 * false without sending a request. Each request starts from buildUserParams, so the user id comes
 * from the session token. Reads fetch the GET_WATCHLATER page of user content and resolve it into
 * media objects through the ContentConverter. Writes report success by HTTP status, and blocking
 * and Observable variants mirror each other.
 */
package com.veltavo.api;

import io.reactivex.Observable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.MarkersApi;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.WatchlistApi;
import com.veltavo.network.HttpStatus;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class WatchlistService extends AbstractAuthenticatedService implements WatchlistApi {
    private ContentConverter _content;
    private MarkersApi _markers;

    public WatchlistService(ApiClient api, AuthSession auth, ContentConverter converter, MarkersApi converter2) {
        super(api, auth);
        this._content = converter;
        this._markers = converter2;
    }

    @Override
    public final <T extends IMediaContent> Collection<T> getWatchlistItems() {
        List watchlistItems = new ArrayList<>();
        if (this._features.isRemoteStorageReady()) {
            Map<String, Object> parameters = buildUserParams();
            List watchlist = (List) this._api.getPage(RelEnum.GET_WATCHLATER, UserContent.CollectionSerializer.class, parameters, true).getResult();
            if (watchlist != null && watchlist.size() > 0) {
                List videos = this._content.fetchVideoList(watchlist);
                List shows = this._content.fetchShowList(watchlist);
                Stream.of(videos).forEach(video -> {
                    watchlistItems.add(video);
                });
                Stream.of(shows).forEach(show -> {
                    watchlistItems.add(show);
                });
            }
        }
        return watchlistItems;
    }

    @Override
    public final <T extends IMediaContent> Observable<Collection<T>> getWatchlistItemsAsync() {
        final List watchlistItems = new ArrayList<>();
        if (this._features.isRemoteStorageReady()) {
            Map<String, Object> parameters = buildUserParams();
            List watchlist = (List) this._api.getPage(RelEnum.GET_WATCHLATER, UserContent.CollectionSerializer.class, parameters, true).getResult();
            if (watchlist == null || watchlist.size() <= 0) {
                return Observable.just(watchlistItems);
            }
            return Observable.zip(this._content.fetchVideos(watchlist), this._content.fetchShows(watchlist), (videos, shows) -> {
                Stream.of((Collection) videos).forEach(video -> {
                    watchlistItems.add(video);
                });
                Stream.of((Collection) shows).forEach(show -> {
                    watchlistItems.add(show);
                });
                return watchlistItems;
            });
        }
        return Observable.just(watchlistItems);
    }

    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getWatchlistPage() {
        if (this._features.isRemoteStorageReady()) {
            Map<String, Object> parameters = buildUserParams();
            PaginatedResult watchlistResult = this._api.getPage(RelEnum.GET_WATCHLATER, UserContent.CollectionSerializer.class, parameters, true);
            return this._content.fetchMediaPage(watchlistResult);
        }
        return Observable.just(new PaginatedResult(new ArrayList(), null));
    }

    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getWatchlistPageFrom(String page) {
        if (!this._features.isRemoteStorageReady()) {
            return Observable.just(new PaginatedResult(new ArrayList(), null));
        }
        if (Strings.isNullOrEmpty(page)) {
            return getWatchlistPage();
        }
        PaginatedResult watchlistResult = this._api.getPageByUrl(page, UserContent.CollectionSerializer.class);
        return this._content.fetchMediaPage(watchlistResult);
    }

    @Override
    public final <T extends IUserContent> Boolean addToWatchlist(Collection<T> addValues) {
        if (!this._features.isRemoteStorageReady()) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(HttpStatus.isSuccessCode(this._api.putStatus(RelEnum.ADD_WATCHLATER, buildUserParams(), UserContent.toJson((Collection) addValues))));
    }

    @Override
    public final <T extends IUserContent> Observable<Boolean> addToWatchlistAsync(Collection<T> addValues) {
        if (!this._features.isRemoteStorageReady()) {
            return Observable.just(Boolean.valueOf(false));
        }
        return this._api.putStatusAsync(RelEnum.ADD_WATCHLATER, buildUserParams(), UserContent.toJson((Collection) addValues)).map(AddResultMapper.getInstance());
    }

    @Override
    public final Boolean removeFromWatchlist(Collection<String> removeValues) {
        if (!this._features.isRemoteStorageReady()) {
            return Boolean.valueOf(false);
        }
        Map<String, Object> parameters = buildUserParams();
        parameters.put("id", Stream.of(removeValues).collect(Collectors.joining(",")));
        return Boolean.valueOf(HttpStatus.isSuccessCode(this._api.requestStatus(RelEnum.REMOVE_WATCHLATER, parameters)));
    }

    @Override
    public final Observable<Boolean> removeFromWatchlistAsync(Collection<String> removeValues) {
        if (!this._features.isRemoteStorageReady()) {
            return Observable.just(Boolean.valueOf(false));
        }
        Map<String, Object> parameters = buildUserParams();
        parameters.put("id", Stream.of(removeValues).collect(Collectors.joining(",")));
        return this._api.requestStatusAsync(RelEnum.REMOVE_WATCHLATER, parameters).map(RemoveResultMapper.getInstance());
    }
}
