/*
 * Pages through videos from a URL the caller supplies, using ContentLoader2.loadVideos. Each
 * successful page stores the response's next URL and is delivered as a list of videos. Errors pass
 * to deliverError, and a cancelled request calls checkContext.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.discoverygo.models.api.Video;

import java.util.List;

public final class VideosLoader extends BasePager<Video> {
	private ContentLoader2 mVideosTask;

	public VideosLoader(String url, @NonNull ResultCallback2<Video> callback) {
		super(url, callback);
	}

	@Override
	public final void cancel() {
		// Cancelling drops the task reference, and loadPage recreates ContentLoader2 on its next
		// call.
		if (mVideosTask != null) {
			mVideosTask.cancel();
			mVideosTask = null;
		}
	}

	@Override
	protected final void loadPage(String url) {
		final Context context = getContext();
		// Without a Context no request is made and no callback fires.
		if (context != null) {
			if (mVideosTask == null) {
				mVideosTask = new ContentLoader2();
			}

			mVideosTask.loadVideos(context, url, new TaskCallback() {
				@Override
				public final void onSuccess(Object data) {
					PagedResponse response = (PagedResponse) data;
					setNextUrl(response.mNextUrl);
					// The raw List cast is unchecked, so wrong element types surface only when the
					// callback uses the items.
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
