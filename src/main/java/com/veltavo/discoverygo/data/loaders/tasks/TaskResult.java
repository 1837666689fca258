/*
 * A plain holder for one task's outcome: a status flag, its typed result and any exception caught.
 */
package com.veltavo.discoverygo.data.loaders.tasks;

/**
 * The outcome a worker's listeners record: mState stays true until an error is recorded.
 */
public class TaskResult<T> {
    public boolean mState = true;
    public T mResult;
    public Exception mException;
}
