/*
 * Fetches one continue-watching page for a MediaContentPager. call() subscribes to the manager's
 * page stream, stores the next URL on the pager and delivers the items, or passes errors to the
 * pager.
 */
package com.veltavo.discoverygo.controls.pagination;

import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;

import java.util.concurrent.Callable;

final class FetchCallable implements Callable {

    private final MediaContentPager pager;
    private final String url;

    private FetchCallable(MediaContentPager pager, String url) {
        this.pager = pager;
        this.url = url;
    }

    public static Callable create(MediaContentPager pager, String url) {
        return new FetchCallable(pager, url);
    }

    @Override
    public final Object call() throws Exception {

        // retry(2L) resubscribes up to two times after an error, so a page gets at most three
        // attempts before the error reaches deliverError.
        MyVideosManagerHub.getContinueWatchingManager().getContinueWatchingPage(url)
                .subscribeOn(pager._scheduler.getBackgroundScheduler())
                .observeOn(pager._scheduler.getMainScheduler())
                .retry(2L)
                .subscribe((mediaContentPaginatedResult -> {
                    if (mediaContentPaginatedResult.getEmbedPagination() != null) {
                        pager.setNextUrl(mediaContentPaginatedResult.getEmbedPagination().getNext());
                    } else {
                        pager.setNextUrl(null);
                    }
                    // ofNullable turns a null result into an empty list instead of failing.
                    pager.deliverList(com.annimon.stream.Stream.ofNullable(mediaContentPaginatedResult.getResult()).collect(com.annimon.stream.Collectors.toList()));
                }), throwable -> pager.deliverError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable)));

        // Returned only because fromCallable needs a non-null value; the page itself is handled by
        // the inner subscription.
        return true;
    }
}
