/*
 * Turns one favorites page request into pager updates. When called, it subscribes to the favorites
 * manager's page stream, sends results to EmbedResultConsumer and sends errors to the pager.
 */
package com.veltavo.discoverygo.controls.pagination;

import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;

import java.util.concurrent.Callable;

final class EmbedFetchCallable implements Callable {

    private final EmbedContentPager pager;
    private final String url;

    private EmbedFetchCallable(EmbedContentPager pager, String href) {
        this.pager = pager;
        this.url = href;
    }

    public static Callable create(EmbedContentPager pager, String url) {
        return new EmbedFetchCallable(pager, url);
    }

    @Override
    public final Object call() throws Exception {
        // A Throwable that is not an Exception, such as an Error, is wrapped in a new Exception
        // because deliverError accepts only Exception.
        MyVideosManagerHub.getFavoritesManager().getFavoritesPage(url)
                .subscribeOn(pager._scheduler.getBackgroundScheduler())
                .observeOn(pager._scheduler.getMainScheduler())
                .subscribe(new EmbedResultConsumer(pager, url), throwable -> pager.deliverError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable)));

        // RxJava's fromCallable rejects a null result, so a placeholder value is returned once the
        // subscription is set up.
        return true;
    }

}
