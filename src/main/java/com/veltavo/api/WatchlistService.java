package com.veltavo.api;

import a.b.d_2;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.Clock;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.ResponseFactory;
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

/**
 * All operations are gated by the _features.a() flag. When it is off they return empty results or
 * false, and no request is made.
 */
public class WatchlistService extends AbstractAuthenticatedService implements ResponseFactory {
    private ContentConverter _content;
    private Clock _markers;

    public WatchlistService(ApiClient api, AuthSession auth, ContentConverter converter, Clock converter2) {
        super(api, auth);
        this._content = converter;
        this._markers = converter2;
    }

    @Override
    public final <T extends IMediaContent> Collection<T> getWatchlistItems() {
        List watchlistItems = new ArrayList<>();
        if (this._features.a()) {
            Map<String, Object> parameters = buildUserParams();
            List watchlist = (List) this._api.a(RelEnum.GET_WATCHLATER, UserContent.CollectionSerializer.class, parameters, true).getResult();
            if (watchlist != null && watchlist.size() > 0) {
                List videos = this._content.f(watchlist);
                List shows = this._content.e(watchlist);
                com.b.a.g.a(videos).a(video -> {
                    watchlistItems.add(video);
                });
                com.b.a.g.a(shows).a(show -> {
                    watchlistItems.add(show);
                });
            }
        }
        return watchlistItems;
    }

    @Override
    public final <T extends IMediaContent> d_2<Collection<T>> getWatchlistItemsAsync() {
        final List watchlistItems = new ArrayList<>();
        if (this._features.a()) {
            Map<String, Object> parameters = buildUserParams();
            List watchlist = (List) this._api.a(RelEnum.GET_WATCHLATER, UserContent.CollectionSerializer.class, parameters, true).getResult();
            if (watchlist == null || watchlist.size() <= 0) {
                return d_2.a(watchlistItems);
            }
            // Combines the two async conversions and emits once both have a value. The shared list
            // is filled in the combiner, so each subscription appends to it again.
            return d_2.a(this._content.b(watchlist), this._content.a(watchlist), (videos, shows) -> {
                com.b.a.g.a((Collection) videos).a(video -> {
                    watchlistItems.add(video);
                });
                com.b.a.g.a((Collection) shows).a(show -> {
                    watchlistItems.add(show);
                });
                return watchlistItems;
            });
        }
        return d_2.a(watchlistItems);
    }

    @Override
    public final <T extends IMediaContent> d_2<PaginatedResult<Collection<T>>> getWatchlistPage() {
        if (this._features.a()) {
            Map<String, Object> parameters = buildUserParams();
            PaginatedResult watchlistResult = this._api.a(RelEnum.GET_WATCHLATER, UserContent.CollectionSerializer.class, parameters, true);
            return this._content.a(watchlistResult);
        }
        // An empty page has no next link.
        return d_2.a(new PaginatedResult(new ArrayList(), null));
    }

    @Override
    public final <T extends IMediaContent> d_2<PaginatedResult<Collection<T>>> getWatchlistPageFrom(String page) {
        if (!this._features.a()) {
            return d_2.a(new PaginatedResult(new ArrayList(), null));
        }
        // A null or empty page falls back to the first page.
        if (Strings.isNullOrEmpty(page)) {
            return getWatchlistPage();
        }
        PaginatedResult watchlistResult = this._api.a(page, UserContent.CollectionSerializer.class);
        return this._content.a(watchlistResult);
    }

    @Override
    public final <T extends IUserContent> Boolean addToWatchlist(Collection<T> addValues) {
        if (!this._features.a()) {
            return Boolean.valueOf(false);
        }
        // True only for a success status code.
        return Boolean.valueOf(HttpStatus.isSuccessCode(this._api.a(RelEnum.ADD_WATCHLATER, buildUserParams(), UserContent.toJson((Collection) addValues))));
    }

    @Override
    public final <T extends IUserContent> d_2<Boolean> addToWatchlistAsync(Collection<T> addValues) {
        if (!this._features.a()) {
            return d_2.a(Boolean.valueOf(false));
        }
        return this._api.b(RelEnum.ADD_WATCHLATER, buildUserParams(), UserContent.toJson((Collection) addValues)).b(AddResultMapper.getInstance());
    }

    @Override
    public final Boolean removeFromWatchlist(Collection<String> removeValues) {
        if (!this._features.a()) {
            return Boolean.valueOf(false);
        }
        Map<String, Object> parameters = buildUserParams();
        // Ids are joined with commas, so ["a","b"] becomes "a,b". An empty collection gives "".
        parameters.put("id", com.b.a.g.a(removeValues).a(com.b.a.b_2.a(",")));
        return Boolean.valueOf(HttpStatus.isSuccessCode(this._api.a(RelEnum.REMOVE_WATCHLATER, parameters)));
    }

    @Override
    public final d_2<Boolean> removeFromWatchlistAsync(Collection<String> removeValues) {
        if (!this._features.a()) {
            return d_2.a(Boolean.valueOf(false));
        }
        Map<String, Object> parameters = buildUserParams();
        parameters.put("id", com.b.a.g.a(removeValues).a(com.b.a.b_2.a(",")));
        return this._api.b(RelEnum.REMOVE_WATCHLATER, parameters).b(RemoveResultMapper.getInstance());
    }
}
