/*
 * Gives callers asynchronous access to shows, a show page and a show's extras categories, all run
 * on this loader's mAsyncWorker. getShowsByHref builds an inline AsyncWorkerTask that follows the
 * same steps as the separate task classes. It queues a request with addRequest, blocks on
 * mAsyncWorker.mCountDownLatch until a Volley listener has set a result or an error, and then
 * returns super.loadInBackground. getSingleShowByHref wraps getShowsByHref and passes on only the
 * first show. getShowPage and getShowPageCategories hand the work to ShowPageTask and
 * CategoriesTask, which reuse this loader's request queue and worker.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.models.api.Category;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.parsers.pages.ShowPageParser;
import com.veltavo.discoverygo.util.TagUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ContentLoader extends BaseLoader
{
	private String    TAG       = TagUtils.getTag(getClass());

	public final void getSingleShowByHref(Context context, String showHref, TaskCallback<Show> listener)
	{
		final String FuncTAG = "getSingleShowByHref";
		String.format(FuncTAG + "(%s)", showHref);
		getShowsByHref(context, showHref, new TaskCallback<PagedResponse<List<Show>>>()
		{
			@Override
			public final void onSuccess(PagedResponse<List<Show>> listPagedResponse)
			{
				try
				{
					// getShowsByHref only reports success for a non-empty list, so index 0 exists.
					// Any exception thrown here, including one from a missing list, still reaches
					// the caller as onError.
					listener.onSuccess(listPagedResponse.mResponseData.get(0));
				}
				catch (Exception e)
				{
					listener.onError(e);
				}
			}

			@Override
			public final void onError(Exception ex)
			{
				// Errors and cancellation from the show-list load are forwarded unchanged to the
				// single-show listener.
				listener.onError(ex);
			}

			@Override
			public final void onCancelled()
			{
				listener.onCancelled();
			}
		});
	}

	public final void getShowsByHref(Context context, final String showHref, TaskCallback<PagedResponse<List<Show>>> listener)
	{
		String FuncTAG = "getShowsByHref";
		String.format(FuncTAG + "(%s)", showHref);

		// A null href is reported synchronously, on the caller's thread, and no task is scheduled.
		if (showHref == null)
		{
			listener.onError(new Exception("Shows Href is null"));
		}
		else
		{
			// mAsyncWorker is both the executor that runs this task and the holder of the latch
			// and result that the listeners fill.
			mAsyncWorker.execute(new AsyncWorkerTask<Object, Void, PagedResponse<List<Show>>>(mAsyncWorker, listener)
			{
				@Override
				protected final TaskResult doInBackground(Object[] objects)
				{
					return loadInBackground(objects);
				}

				@Override
				protected final TaskResult<PagedResponse<List<Show>>> loadInBackground(Object... arg)
				{
					// ContentLoader.this is needed because plain this refers to the anonymous
					// task. context and showHref are captured from the enclosing call.
					ContentLoader.this.addRequest(ApiRequests.getShows(context, showHref, new Response.Listener<PagedResponse<Show[]>>()
					{
						@Override
						public final void onResponse(PagedResponse<Show[]> response)
						{
							try
							{
								// A null response, null data and a zero-length array all become
								// errors, so a successful result always holds at least one show.
								if (response == null || response.mResponseData == null || response.mResponseData.length == 0)
								{
									throw new Exception("Shows response is null or empty");
								}

								List<Show> shows = new ArrayList<Show>(Arrays.asList(response.mResponseData));
								// The show array is rewrapped as a list, and mNextUrl is kept so
								// the caller can request the following page.
								PagedResponse<List<Show>> pagedShows = new PagedResponse<List<Show>>(shows, response.mNextUrl);
								ContentLoader.this.mAsyncWorker.setResult(pagedShows);
							}
							catch (Exception e)
							{
								ContentLoader.this.mAsyncWorker.setError(e);
							}

							// The latch is released on both the success path and the failure path,
							// so the await below cannot hang after a response.
							ContentLoader.this.mAsyncWorker.mCountDownLatch.countDown();
						}
					}, new Response.ErrorListener()
					{
						@Override
						public final void onErrorResponse(VolleyError error)
						{
							error.getMessage();
							ContentLoader.this.mAsyncWorker.setError(error);
							ContentLoader.this.mAsyncWorker.mCountDownLatch.countDown();
						}
					}));

					// Block until one of the listeners has delivered a result or an error
					try
					{
						// If the wait is interrupted, the exception is dropped and the super call
						// runs anyway.
						ContentLoader.this.mAsyncWorker.mCountDownLatch.await();
					}
					catch (InterruptedException e)
					{
						e.getMessage();
					}

					return super.loadInBackground(arg);
				}
			});
		}
	}

	/**
	 * Loads a show page (its show, seasons, latest episodes, preview and more shows) through ShowPageTask.
	 */
	public final void getShowPage(Context context, String showPageHref, TaskCallback<ShowPageParser> listener)
	{
		mAsyncWorker.execute(new ShowPageTask(this, mAsyncWorker, listener, context, showPageHref));
	}

	/**
	 * Loads a show's extras categories through CategoriesTask.
	 */
	public final void getShowPageCategories(Context context, String categoriesHref, TaskCallback<List<Category>> listener)
	{
		mAsyncWorker.execute(new CategoriesTask(this, mAsyncWorker, listener, context, categoriesHref));
	}
}
