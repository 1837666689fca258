/*
 * Pages through shows from a URL the caller supplies. Each loadPage asks a lazily created
 * ContentLoader for the shows at that URL, stores the response's next URL and delivers the page as
 * a list. Errors go to deliverError and a cancelled request runs checkContext. cancel() stops and
 * discards the task, so the next load creates a new one.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.ContentLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.discoverygo.models.api.Show;

import java.util.List;

public final class ShowsLoader extends BasePager<Show> {
	private ContentLoader mShowsTask;

	public ShowsLoader(String url, @NonNull ResultCallback2<Show> callback) {
		super(url, callback);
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
		// Without a Context the load is skipped and no result or error is delivered.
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
