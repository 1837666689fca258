/*
 * Fetches one page of videos on a worker thread for a ContentLoader. A video request is queued
 * with the loader's addRequest. The success listener rejects empty responses, turns the video
 * array into a list, and keeps the next-page URL in a new PagedResponse that it sets as the result
 * on the loader's mAsyncWorker. The error listener sets the Volley error instead. Both listeners
 * count down the same latch, and loadInBackground waits on it and then returns
 * super.loadInBackground.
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
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.models.api.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VideosTask extends AsyncWorkerTask
{
	@Override
	protected final TaskResult doInBackground(Object[] objects)
	{
		// The executor's entry point delegates to loadInBackground so the blocking request runs on
		// the worker thread.
		return loadInBackground(objects);
	}

	@Override
	protected final TaskResult<PagedResponse<List<Video>>> loadInBackground(Object... arg)
	{
		contentLoader.addRequest(ApiRequests.getVideos(context, videosHref, new Response.Listener<PagedResponse<Video[]>>()
		{
			@Override
			public final void onResponse(PagedResponse<Video[]> response)
			{
				try
				{
					// A null response, null data or a zero-length array becomes an error, so a
					// successful page always holds at least one video.
					if (response == null || response.mResponseData == null || response.mResponseData.length == 0)
					{
						throw new Exception("Videos response is null or empty");
					}

					List<Video> videos = new ArrayList<Video>(Arrays.asList(response.mResponseData));
					// mNextUrl is carried over unchanged, so the caller can pass it back as
					// videosHref to load the next page.
					PagedResponse<List<Video>> pagedVideos = new PagedResponse<List<Video>>(videos, response.mNextUrl);
					contentLoader.mAsyncWorker.setResult(pagedVideos);
				}
				catch (Exception e)
				{
					contentLoader.mAsyncWorker.setError(e);
				}

				// The latch is counted down whether or not the conversion succeeded, which keeps
				// the await below from blocking forever.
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
			// An interrupt ends the wait and is discarded, and the method continues to the super
			// call.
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
	final String        videosHref;

	/**
	 * contentLoader supplies both the request queue and the mAsyncWorker whose latch and result
	 * slots the listeners write to.
	 */
	public VideosTask(ContentLoader contentLoader__, TaskExecutor workerThreadExecutor, TaskCallback<PagedResponse<List<Video>>> callback, Context context__, String videosHref__)
	{
		super(workerThreadExecutor, callback);
		contentLoader = contentLoader__;
		context = context__;
		videosHref = videosHref__;
	}
}
