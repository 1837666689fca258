/*
 * Loads a complete show page, meaning its show, seasons, latest episodes, preview and more shows,
 * on a worker thread. It requests the page with all embeds through the ContentLoader, which
 * returns a JSONArray. The array is wrapped in a ShowPageParser and set as the result on the
 * ContentLoader's mAsyncWorker. Both listeners count down that worker's latch, and
 * loadInBackground waits on the latch before returning super.loadInBackground.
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
import com.veltavo.discoverygo.models.api.parsers.pages.ShowPageParser;

import org.json.JSONArray;

public final class ShowPageTask extends AsyncWorkerTask
{
	@Override
	protected final TaskResult doInBackground(Object[] objects)
	{
		// The executor's entry point delegates to loadInBackground, which blocks until a response
		// arrives.
		return loadInBackground(objects);
	}

	@Override
	protected final TaskResult<ShowPageParser> loadInBackground(Object... arg)
	{
		contentLoader.addRequest(ApiRequests.getWithAllEmbeds(context, showPageHref, new Response.Listener<JSONArray>()
		{
			@Override
			public final void onResponse(JSONArray jsonArray)
			{
				try
				{
					// A null or zero-length array is turned into an error before the parser is
					// built.
					if (jsonArray == null || jsonArray.length() == 0)
					{
						throw new Exception("Show Page response is null or empty");
					}

					// Exceptions thrown by the ShowPageParser constructor fall into the catch
					// below and are set as the error.
					contentLoader.mAsyncWorker.setResult(new ShowPageParser(jsonArray));
				}
				catch (Exception e)
				{
					contentLoader.mAsyncWorker.setError(e);
				}

				// The count-down runs on both branches, so the waiting thread always wakes after a
				// response.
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
			// If the wait is interrupted, the exception is discarded and the super call runs.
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
	final String        showPageHref;

	/**
	 * The executor and callback go to the base task. The loader, context and href are kept for the
	 * request built in loadInBackground.
	 */
	public ShowPageTask(ContentLoader contentLoader__, TaskExecutor workerThreadExecutor, TaskCallback<ShowPageParser> callback, Context context__, String showPageHref__)
	{
		super(workerThreadExecutor, callback);
		contentLoader = contentLoader__;
		context = context__;
		showPageHref = showPageHref__;
	}
}
