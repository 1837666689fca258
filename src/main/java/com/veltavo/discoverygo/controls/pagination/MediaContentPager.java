/*
 * Loads continue-watching content pages with RxJava. loadPage wraps a FetchCallable in an
 * Observable on the background scheduler, and the callable's own subscription sets the next URL
 * and delivers the items.
 */
package com.veltavo.discoverygo.controls.pagination;

import io.reactivex.Observable;

import android.support.annotation.NonNull;

import com.veltavo.ServiceContainer;
import com.veltavo.core.threading.SchedulerProvider;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.models.interfaces.api.IMediaContent;

import io.reactivex.disposables.CompositeDisposable;

public final class MediaContentPager extends BasePager<IMediaContent> {

    /**
     * Visible to the package so FetchCallable can subscribe on the same schedulers.
     */
    SchedulerProvider _scheduler = ServiceContainer.getComponent(SchedulerProvider.class);

    private CompositeDisposable _subscriptions = new CompositeDisposable();

    public MediaContentPager(String initialUrl, @NonNull PaginationListener<IMediaContent> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    protected final void loadPage(String url) {
        _subscriptions.add(Observable.fromCallable(FetchCallable.create(this, url))
                .subscribeOn(_scheduler.getBackgroundScheduler())
                .observeOn(_scheduler.getMainScheduler())
                .subscribe());
    }

    @Override
    public final void cancel() {
        if (_subscriptions != null) {
            // Disposes the outer subscriptions created by loadPage; the container stays usable for
            // later pages.
            _subscriptions.clear();
        }
    }

}
