/*
 * AsyncWorkerTask calls exactly one of these per run, and none if it has no callback.
 */
package com.veltavo.discoverygo.data.loaders.base;

/**
 * What a loader task reports back on the main thread: its result, its error, or that it was
 * cancelled.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);

    void onCancelled();
}
