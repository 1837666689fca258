package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

/**
 * Passes a request failure to the shared worker and releases the waiting fetch task.
 */
final class AffiliatesErrorListener implements p.a_2 {

	final AffiliatesFetchTask fetchTask;

	AffiliatesErrorListener(AffiliatesFetchTask fetchTask) {
		this.fetchTask = fetchTask;
	}

	@Override
	public final void a(u error)
	{
		error.getMessage();
		fetchTask.affiliateManager.mAsyncWorker.setException(error);
		fetchTask.affiliateManager.mAsyncWorker.mCountDownLatch.countDown();
	}
}
