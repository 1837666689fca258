/*
 * Turns a successful affiliates response into a paged list and stores it on the manager's async
 * worker. If the response holds no affiliates, it stores an exception instead. In both cases it
 * then counts down the latch that AffiliatesFetchTask waits on.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.models.api.Affiliate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AffiliatesResponseListener implements Response.Listener
{

	final AffiliatesFetchTask fetchTask;

	AffiliatesResponseListener(AffiliatesFetchTask fetchTask) {
		this.fetchTask = fetchTask;
	}

	@Override
	public final void onResponse(Object response)
	{
		PagedResponse<Affiliate[]> affiliatesResponse = (PagedResponse<Affiliate[]>) response;

		try
		{
			// A null response, null data and a zero-length array are all treated as failures.
			if(affiliatesResponse != null && affiliatesResponse.mResponseData != null && affiliatesResponse.mResponseData.length > 0)
			{
				// Convert to list
				List<Affiliate> affiliatesList = new ArrayList<Affiliate>(Arrays.asList(affiliatesResponse.mResponseData));
				// Arrays.asList gives a fixed-size list, so the items are copied into an
				// ArrayList; the next-page URL is kept with them.
				final PagedResponse<List<Affiliate>> genericResponse = new PagedResponse(affiliatesList, affiliatesResponse.mNextUrl);
				fetchTask.affiliateManager.mAsyncWorker.setResult(genericResponse);
			}
			else
			{
				// The exception is thrown so that an empty response takes the same catch path as
				// any other failure.
				throw new Exception("Affiliates response is null or empty");
			}
		}
		catch(Exception e)
		{
			fetchTask.affiliateManager.mAsyncWorker.setException(e);
		}

		// This line sits outside the try, so it runs after success and after failure alike.
		fetchTask.affiliateManager.mAsyncWorker.mCountDownLatch.countDown();
	}
}
