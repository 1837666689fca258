package com.veltavo.discoverygo.controls.pagination;

import a.b.d_2;

import android.support.annotation.NonNull;

import com.veltavo.ServiceContainer;
import com.veltavo.core.threading.SchedulerProvider;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.models.interfaces.api.IMediaContent;

/**
 * Pager over watchlist content pages that runs each load on the provider's schedulers.
 */
public final class MediaContentLoader extends BasePager<IMediaContent> {
	SchedulerProvider _scheduler;
	private a.b.b.a_2 _subscriptions;

	public MediaContentLoader(final String url, @NonNull final ResultCallback2<IMediaContent> callback) {
		super(url, callback);
		_scheduler = ServiceContainer.getComponent(SchedulerProvider.class);
		_subscriptions = new a.b.b.a_2();
	}

	@Override
	protected final void loadPage(final String url) {
		// Each load is added to the composite so cancel can dispose every pending load together.
		_subscriptions.a(d_2.a(ContentCallable.create(this, url))
			.b(_scheduler.getBackgroundScheduler())
			.a(_scheduler.getMainScheduler())
			.c());
	}

	@Override
	public final void cancel() {
		// Disposes all loads still pending.
		if (_subscriptions != null) {
			_subscriptions.b();
		}
	}
}
