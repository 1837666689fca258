/*
 * Loads favorites content pages with RxJava. Each loadPage wraps an EmbedFetchCallable in an
 * Observable run on the background scheduler. That callable subscribes to the favorites page and
 * delivers the results back to this pager.
 */
package com.veltavo.discoverygo.controls.pagination;

import io.reactivex.Observable;

import android.support.annotation.NonNull;

import com.veltavo.ServiceContainer;
import com.veltavo.core.threading.SchedulerProvider;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.models.interfaces.api.IMediaContent;

import io.reactivex.disposables.CompositeDisposable;

public final class EmbedContentPager extends BasePager<IMediaContent> {
    /**
     * Visible to the package so EmbedFetchCallable can use the same background and main
     * schedulers.
     */
    SchedulerProvider _scheduler = ServiceContainer.getComponent(SchedulerProvider.class);

    private CompositeDisposable _subscriptions = new CompositeDisposable();

    public EmbedContentPager(String initialUrl,
                             @NonNull PaginationListener<IMediaContent> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    protected final void loadPage(String url) {

        _subscriptions.add(Observable.fromCallable(EmbedFetchCallable.create(this, url))
                .subscribeOn(_scheduler.getBackgroundScheduler())
                .observeOn(_scheduler.getMainScheduler())
                .subscribe());
    }

    @Override
    public final void cancel() {
        if (_subscriptions != null) {
            // clear() disposes the subscriptions added by loadPage and leaves the container usable
            // for later loads.
            _subscriptions.clear();
        }
    }

}
