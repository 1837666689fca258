/*
 * Pages through watchlist media content with RxJava. loadPage wraps a ContentCallable in an
 * Observable on the background scheduler, and that callable delivers the filtered page back to
 * this loader. Each outer subscription is kept in a CompositeDisposable so cancel can dispose
 * them.
 */
package com.veltavo.discoverygo.controls.pagination;

import io.reactivex.Observable;

import android.support.annotation.NonNull;

import com.veltavo.ServiceContainer;
import com.veltavo.core.threading.SchedulerProvider;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.models.interfaces.api.IMediaContent;

public final class MediaContentLoader extends BasePager<IMediaContent> {
	/**
	 * Package-private so ContentCallable can reuse the same background and main schedulers.
	 */
	SchedulerProvider _scheduler;
	private io.reactivex.disposables.CompositeDisposable _subscriptions;

	public MediaContentLoader(final String url, @NonNull final ResultCallback2<IMediaContent> callback) {
		super(url, callback);
		_scheduler = ServiceContainer.getComponent(SchedulerProvider.class);
		_subscriptions = new io.reactivex.disposables.CompositeDisposable();
	}

	@Override
	protected final void loadPage(final String url) {
		_subscriptions.add(Observable.fromCallable(ContentCallable.create(this, url))
			.subscribeOn(_scheduler.getBackgroundScheduler())
			.observeOn(_scheduler.getMainScheduler())
			.subscribe());
	}

	@Override
	public final void cancel() {
		if (_subscriptions != null) {
			// clear() disposes the tracked subscriptions but leaves the container usable, so later
			// loadPage calls still work.
			_subscriptions.clear();
		}
	}
}
