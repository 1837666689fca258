/*
 * Handles a failed affiliates request. It stores the Volley error on the manager's shared async
 * worker and releases the latch that AffiliatesFetchTask is waiting on.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AffiliatesErrorListener implements Response.ErrorListener {

	final AffiliatesFetchTask fetchTask;

	AffiliatesErrorListener(AffiliatesFetchTask fetchTask) {
		this.fetchTask = fetchTask;
	}

	@Override
	public final void onErrorResponse(VolleyError error)
	{
		error.getMessage();
		fetchTask.affiliateManager.mAsyncWorker.setException(error);
		// Counts down only after setException, so the task that wakes up already sees the error.
		fetchTask.affiliateManager.mAsyncWorker.mCountDownLatch.countDown();
	}
}
