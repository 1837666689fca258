/*
 * Loads every page of shows sorted by name and hands them over as one list. The start link comes
 * from the current network, or from the front door when none is selected. Each successful page is
 * appended to mShows, its next URL is stored, and loadNextUrl is called to continue. When the
 * stored next URL is null, the accumulated list is delivered once.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.loaders.ContentLoader;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShowsByNameLoader extends BasePager<Show> {
	private ContentLoader mShowsTask;
	/**
	 * Holds the shows from every page this loader has fetched.
	 */
	private List<Show> mShows = new ArrayList<>();
	/**
	 * Set when the full list is delivered, so a later page with a null next URL cannot deliver it
	 * again.
	 */
	private AtomicBoolean mIsAllLoaded = new AtomicBoolean(false);

	public ShowsByNameLoader(@NonNull ResultCallback2<Show> callback) {
		super(null, callback);
	}

	@Override
	public final String getInitialUrl() {
		final Network currentNetwork = NetworkRepository.getInstance().getCurrentNetwork();
		if (currentNetwork == null) {
			return FrontDoorLoader.getInstance().getLink(RelEnum.SHOWS_BY_NAME);
		} else {
			return currentNetwork.getLinksHref(RelEnum.SHOWS_BY_NAME);
		}
	}

	@Override
	public final void cancel() {
		if (mShowsTask != null) {
			mShowsTask.cancel();
			mShowsTask = null;
		}
	}

	@Override
	protected final void loadPage(String url) {
		final Context context = getContext();
		// Without a Context nothing is requested and no callback fires.
		if (context != null) {
			if (mShowsTask == null) {
				mShowsTask = new ContentLoader();
			}

			mShowsTask.getShowsByHref(context, url, new TaskCallback() {
				@Override
				public final void onSuccess(Object data) {
					PagedResponse response = (PagedResponse) data;
					try {
						// Pages are collected and delivered together once the last page is reached
						mShows.addAll((Collection) response.mResponseData);
						setNextUrl(response.mNextUrl);
						// Example: with three pages, the first two leave mNextUrl set and deliver
						// nothing. The third sets it to null, flips the flag and delivers all
						// shows at once.
						if (mNextUrl == null && !mIsAllLoaded.get()) {
							mIsAllLoaded.set(true);
							deliverList(mShows);
						}
						// Runs after every page, including the last one, when mNextUrl is already
						// null.
						loadNextUrl();
					} catch (Exception e) {
						// A null or non-Collection response body makes addAll or the cast throw;
						// that failure is reported through deliverError.
						deliverError(e);
					}
				}

				@Override
				public final void onError(Exception ex) {
					deliverError(ex);
				}

				@Override
				public final void onCancelled() {
					checkContext();
				}
			});
		}
	}
}
