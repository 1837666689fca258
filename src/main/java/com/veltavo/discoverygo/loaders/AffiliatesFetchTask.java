/*
 * Loads the affiliate list on a background thread. It queues an API request on the affiliate
 * manager and then blocks on the latch of the manager's mAsyncWorker. One of its two listeners
 * stores a result or an exception there and counts the latch down. The task then returns through
 * the base class implementation, with the manager's worker as the state it shares with the
 * listeners.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Affiliate;

import java.util.List;

public final class AffiliatesFetchTask extends AsyncWorkerTask<Object, Void, PagedResponse<List<Affiliate>>> {

	final AffiliateManager affiliateManager;
	final Context context;
	final String affiliatesHref;

	public AffiliatesFetchTask(AffiliateManager affiliateManager,
			TaskExecutor taskExecutor, TaskCallback<PagedResponse<List<Affiliate>>> callback,
			Context context, String affiliatesHref){
		super(taskExecutor, callback);
		this.affiliateManager = affiliateManager;
		this.context = context;
		this.affiliatesHref = affiliatesHref;
	}

	@Override
	protected final TaskResult<PagedResponse<List<Affiliate>>> doInBackground(Object... params) {

		// The request goes onto the queue before the wait starts, and each listener holds this
		// task so it can reach the manager's worker.
		affiliateManager.addRequest(ApiRequests.getAffiliates(context, affiliatesHref,
				new AffiliatesResponseListener(this),
				new AffiliatesErrorListener(this)));

		// Block until one of the listeners has delivered a result
		try {
			// await has no timeout, so this thread stays blocked until a listener counts down.
			affiliateManager.mAsyncWorker.mCountDownLatch.await();
		} catch (InterruptedException e) {
			// An interrupt is swallowed here, and the task goes on to return before any listener
			// has necessarily stored anything.
			e.getMessage();
		}

		return super.doInBackground(params);
	}
}
