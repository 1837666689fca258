/*
 * doInBackground goes through loadInBackground, doWork and work in turn, so a subclass can
 * override any one of them and the others still reach it; by default the chain returns the
 * worker's current result. onPostExecute then turns that into onSuccess or onError, and a
 * cancelled task reports onCancelled instead, never both.
 */
package com.veltavo.discoverygo.data.loaders.tasks;

import android.os.AsyncTask;

import com.veltavo.discoverygo.data.loaders.base.TaskCallback;

/**
 * A loader task: its work (under any of the names subclasses override) queues a request and waits
 * for the worker's latch; the worker's recorded result or error then goes to the callback on the
 * main thread.
 */
public abstract class AsyncWorkerTask<Params, Progress, Result> extends AsyncTask<Object, Void, TaskResult<Result>> {
    protected final TaskExecutor mExecutor;
    protected final TaskCallback<Result> mCallback;

    public AsyncWorkerTask(TaskExecutor executor, TaskCallback callback) {
        mExecutor = executor;
        mCallback = callback;
    }

    @Override
    protected TaskResult<Result> doInBackground(Object... params) {
        return loadInBackground(params);
    }

    protected TaskResult<Result> work(Object... params) {
        return mExecutor.mWorkerResult;
    }

    protected TaskResult<Result> doWork(Object... params) {
        return work(params);
    }

    protected TaskResult<Result> loadInBackground(Object... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(TaskResult<Result> result) {
        if (mCallback == null) {
            return;
        }
        // A null result or a cleared state counts as an error; with no recorded exception a
        // generic "Task failed" one is sent, so onError never gets null.
        if (result != null && result.mState) {
            mCallback.onSuccess(result.mResult);
        } else {
            mCallback.onError(result != null && result.mException != null ? result.mException : new Exception("Task failed"));
        }
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }
}
