/*
 * Turns a page of videos into an Observable that fetches the videos' shows by id and zips them
 * back onto that page.
 */
package com.veltavo.api;

import io.reactivex.Observable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.veltavo.models.api.PaginatedResult;

/**
 * GENERATED CLASS
 */
final class VideoShowIdsMapper implements io.reactivex.functions.Function {
    private final ContentConverterService fragment;

    @Override
    public final Object apply(Object v) {
        PaginatedResult result = (PaginatedResult) v;
        // Ids are deduplicated before joining, so videos with show ids 5, 5 and 7 give "5,7".
        String ids = (String) Stream.of((Iterable) result.getResult()).map(VideoShowIdFunction.getInstance()).distinct().collect(Collectors.joining(","));
        // Observable.just emits the page once, so zip pairs it with only the first emitted shows
        // page and then completes.
        return Observable.zip(Observable.just(result), fragment.fetchShowPageByIds(ids), new PaginatedShowAttachCombiner(fragment));
    }

    VideoShowIdsMapper(ContentConverterService fragment) {
        this.fragment = fragment;
    }
}
