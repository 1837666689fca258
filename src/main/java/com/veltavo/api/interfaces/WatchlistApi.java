package com.veltavo.api.interfaces;

import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import io.reactivex.Observable;
import java.util.Collection;

/**
 * The user's watchlist.
 */
public interface WatchlistApi {
    <T extends IMediaContent> Collection<T> getWatchlistItems();

    <T extends IMediaContent> Observable<Collection<T>> getWatchlistItemsAsync();

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getWatchlistPage();

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getWatchlistPageFrom(String page);

    <T extends IUserContent> Boolean addToWatchlist(Collection<T> addValues);

    <T extends IUserContent> Observable<Boolean> addToWatchlistAsync(Collection<T> addValues);

    Boolean removeFromWatchlist(Collection<String> removeValues);

    Observable<Boolean> removeFromWatchlistAsync(Collection<String> removeValues);
}
