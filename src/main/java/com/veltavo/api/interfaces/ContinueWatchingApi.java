/*
 * Reads the continue-watching list as a blocking collection, an Observable, a first page or the
 * page at a given href, and writes markers, emitting a boolean result.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IMediaContent;
import io.reactivex.Observable;
import java.util.Collection;

/**
 * Continue-watching reads and marker writes.
 */
public interface ContinueWatchingApi {
    <T extends IMediaContent> Collection<T> getContinueWatching();

    <T extends IMediaContent> Observable<Collection<T>> getContinueWatchingAsync();

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getContinueWatchingPaginated();

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getContinueWatchingPage(String href);

    <T extends IMarker> Observable<Boolean> addMarkers(Collection<T> markers);

    /**
     * Gives whether sync is on as a plain boolean.
     */
    boolean isSyncEnabled();
}
