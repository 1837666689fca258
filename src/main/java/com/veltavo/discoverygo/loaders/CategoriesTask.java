/*
 * Loads a show's category list on a worker thread. loadInBackground queues a category request on
 * the ContentLoader, then blocks on the ContentLoader's mAsyncWorker latch until the success or
 * error listener has stored a result or an error and counted down. It then returns the result of
 * super.loadInBackground. The latch and the result and error slots belong to the ContentLoader's
 * mAsyncWorker, not to this task.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.models.api.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CategoriesTask extends AsyncWorkerTask
{
	@Override
	protected final TaskResult doInBackground(Object[] objects)
	{
		// The executor's entry point delegates straight to loadInBackground, so the blocking load
		// runs on the worker thread.
		return loadInBackground(objects);
	}

	@Override
	protected final TaskResult<List<Category>> loadInBackground(Object... arg)
	{
		contentLoader.addRequest(ApiRequests.getCategories(context, categoryHref, new Response.Listener<Category[]>()
		{
			@Override
			public final void onResponse(Category[] response)
			{
				try
				{
					// The array is copied into a mutable ArrayList. A null array makes
					// Arrays.asList throw, which the catch turns into setError. An empty array
					// gives an empty list rather than an error.
					List<Category> categories = new ArrayList<Category>(Arrays.asList(response));
					contentLoader.mAsyncWorker.setResult(categories);
				}
				catch (Exception e)
				{
					contentLoader.mAsyncWorker.setError(e);
				}

				// The count-down runs after either branch, so the waiting thread is released even
				// when the conversion fails.
				contentLoader.mAsyncWorker.mCountDownLatch.countDown();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public final void onErrorResponse(VolleyError error)
			{
				error.getMessage();
				contentLoader.mAsyncWorker.setError(error);
				contentLoader.mAsyncWorker.mCountDownLatch.countDown();
			}
		}));

		// Block until one of the listeners has delivered a result or an error
		try
		{
			// An interrupt ends the wait early. The exception is discarded and the method goes on
			// to the super call.
			contentLoader.mAsyncWorker.mCountDownLatch.await();
		}
		catch (InterruptedException e)
		{
			e.getMessage();
		}

		return super.loadInBackground(arg);
	}

	final ContentLoader contentLoader;
	final Context       context;
	final String        categoryHref;

	/**
	 * The loader supplies addRequest and the shared mAsyncWorker. The executor and callback go to
	 * the AsyncWorkerTask base.
	 */
	public CategoriesTask(ContentLoader contentLoader__, TaskExecutor workerThreadExecutor, TaskCallback<List<Category>> callback, Context context__, String categoryHref__)
	{
		super(workerThreadExecutor, callback);
		contentLoader = contentLoader__;
		context = context__;
		categoryHref = categoryHref__;
	}
}
