/*
 * Fetches one watchlist page for a MediaContentLoader. When called, it subscribes to the watchlist
 * manager's page request on the loader's background scheduler. On the main scheduler it records
 * the next-page link on the loader and delivers the page with shows, series and specials removed.
 * Any failure is handed to deliverError, with non-Exception throwables wrapped in an Exception.
 */
package com.veltavo.discoverygo.controls.pagination;

import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;

import java.util.List;
import java.util.concurrent.Callable;

final class ContentCallable implements Callable {
	private final MediaContentLoader loader;
	private final String url;

	private ContentCallable(final MediaContentLoader loader, final String url) {
		this.loader = loader;
		this.url = url;
	}

	public static Callable create(final MediaContentLoader loader, final String url) {
		return new ContentCallable(loader, url);
	}

	@Override
	public final Object call() throws Exception {
		MyVideosManagerHub.getWatchlistManager()
			.getWatchlistPageFrom(url)
			.subscribeOn(loader._scheduler.getBackgroundScheduler())
			.observeOn(loader._scheduler.getMainScheduler())
			.subscribe(result -> {
				// A response without an embedded pagination block is stored as a null next URL.
				if (result.getEmbedPagination() != null) {
					loader.setNextUrl(result.getEmbedPagination().getNext());
				} else {
					loader.setNextUrl(null);
				}

				// Shows, series and specials are filtered out of the delivered page
				loader.deliverList((List) com.annimon.stream.Stream.of(result.getResult())
					.filter(NonShowPredicate.getInstance())
					.collect(com.annimon.stream.Collectors.toList()));
			}, throwable -> loader.deliverError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable)));

		// Returns right after subscribing; the page arrives later through the subscription
		// callbacks, not through this value.
		return true;
	}
}
