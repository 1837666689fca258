/*
 * Fetches the app settings on a worker thread and stores them on the SettingsManager. A settings
 * request is queued with the manager's addRequest. The listener validates the response, stores it
 * in mSettings, records it as the worker result and counts down the manager's mAsyncWorker latch.
 * The error listener records the Volley error and counts down the same latch. loadInBackground
 * waits on that latch and then returns super.loadInBackground.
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
import com.veltavo.discoverygo.models.api.Settings;

final class SettingsTask extends AsyncWorkerTask
{
	@Override
	protected final TaskResult doInBackground(Object... objects)
	{
		// The executor's entry point delegates to loadInBackground so the blocking fetch runs off
		// the caller's thread.
		return loadInBackground(objects);
	}

	@Override
	protected final TaskResult<Settings> loadInBackground(Object... objects)
	{
		settingsManager.addRequest(ApiRequests.getSettings(context, settingsHref, new Response.Listener<Settings>()
		{
			@Override
			public final void onResponse(Settings settings)
			{
				try
				{
					if (settings == null)
					{
						throw new Exception("Settings response is null or empty");
					}

					// Settings count as valid only if entries, store and version are all present.
					// A rejected response is reported as an error and leaves any earlier mSettings
					// in place.
					if (settings.getEntries() == null ||
							settings.getEntries().getStore() == null ||
							settings.getEntries().getVersion() == null)
					{
						throw new Exception("Settings content is invalid");
					}

					// The settings are saved on the manager before setResult, so SettingsManager's
					// static readers see them once the result is available.
					settingsManager.mSettings = settings;
					settingsManager.mAsyncWorker.setResult(settingsManager.mSettings);
				}
				catch (Exception e)
				{
					settingsManager.mAsyncWorker.setError(e);
				}

				// The count-down runs after success or validation failure alike, releasing the
				// await below.
				settingsManager.mAsyncWorker.mCountDownLatch.countDown();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public final void onErrorResponse(VolleyError error)
			{
				error.getMessage();
				settingsManager.mAsyncWorker.setError(error);
				settingsManager.mAsyncWorker.mCountDownLatch.countDown();
			}
		}));

		// Block until one of the listeners has delivered a result or an error
		try
		{
			// An interrupt ends the wait and is discarded, and the method continues to the super
			// call.
			settingsManager.mAsyncWorker.mCountDownLatch.await();
		}
		catch (InterruptedException e)
		{
			e.getMessage();
		}

		return super.loadInBackground(objects);
	}

	final SettingsManager settingsManager;
	final Context         context;
	final String          settingsHref;

	/**
	 * The constructor is package-private, so only code in this package can create the task.
	 */
	SettingsTask(SettingsManager settingsManager__, TaskExecutor workerThreadExecutor, TaskCallback<Settings> callback, Context context__, String settingsHref__)
	{
		super(workerThreadExecutor, callback);
		settingsManager = settingsManager__;
		context = context__;
		settingsHref = settingsHref__;
	}
}
