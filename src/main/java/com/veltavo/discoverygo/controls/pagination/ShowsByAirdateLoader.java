/*
 * Pages through shows ordered by air date. The start link is the current network's
 * SHOWS_BY_AIRDATE link, or the front-door link when no network is selected. Each loadPage call
 * asks a ContentLoader for shows at that URL, stores the next URL and delivers the page as a list.
 * Errors go to deliverError, and a cancelled request runs checkContext.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.ContentLoader;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import java.util.List;

public final class ShowsByAirdateLoader extends BasePager<Show> {
	private ContentLoader mShowsTask;

	public ShowsByAirdateLoader(@NonNull ResultCallback2<Show> callback) {
		super(null, callback);
		// Created eagerly here, and again lazily in loadPage after cancel() has set it to null.
		mShowsTask = new ContentLoader();
	}

	@Override
	public final String getInitialUrl() {
		final Network currentNetwork = NetworkRepository.getInstance().getCurrentNetwork();
		// With no selected network, the front-door link for the same relation is used.
		if (currentNetwork == null) {
			return FrontDoorLoader.getInstance().getLink(RelEnum.SHOWS_BY_AIRDATE);
		} else {
			return currentNetwork.getLinksHref(RelEnum.SHOWS_BY_AIRDATE);
		}
	}

	@Override
	public final void cancel() {
		if (mShowsTask != null) {
			mShowsTask.cancel();
			// Nulled so a later loadPage creates a new ContentLoader rather than reusing the
			// cancelled one.
			mShowsTask = null;
		}
	}

	@Override
	protected final void loadPage(String url) {
		final Context context = getContext();
		// Without a Context the request is skipped and no callback fires.
		if (context != null) {
			if (mShowsTask == null) {
				mShowsTask = new ContentLoader();
			}

			mShowsTask.getShowsByHref(context, url, new TaskCallback() {
				@Override
				public final void onSuccess(Object data) {
					PagedResponse response = (PagedResponse) data;
					setNextUrl(response.mNextUrl);
					deliverList((List) response.mResponseData);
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
