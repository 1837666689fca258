/*
 * Pages through editorial collections. Each loadPage call asks a lazily created CollectionLoader
 * for the popular collection at the URL. It stores the response's next URL and delivers the
 * response data as a single EditorialCollection item rather than a list. Errors go to
 * deliverError, and a cancelled task runs checkContext.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.discoverygo.models.api.EditorialCollection;

public final class EditorialCollectionLoader extends BasePager<EditorialCollection> {
	private CollectionLoader mTask;

	public EditorialCollectionLoader(@NonNull ResultCallback2<EditorialCollection> callback) {
		super(null, callback);
	}

	@Override
	public final void cancel() {
		if (mTask != null) {
			mTask.cancel();
			// Nulled so the next loadPage builds a fresh CollectionLoader instead of reusing the
			// cancelled one.
			mTask = null;
		}
	}

	@Override
	protected final void loadPage(String url) {
		final Context context = getContext();
		// Without a Context nothing is requested, so no item or error is delivered.
		if (context != null) {
			if (mTask == null) {
				mTask = new CollectionLoader();
			}

			mTask.loadPopular(context, url, new TaskCallback() {
				@Override
				public final void onSuccess(Object data) {
					PagedResponse response = (PagedResponse) data;
					setNextUrl(response.mNextUrl);
					deliverItem((EditorialCollection) response.mResponseData);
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
