/*
 * Receives the result of an operation that yields one item or a list, or fails.
 */
package com.veltavo.discoverygo.base;

import android.content.Context;

import java.util.List;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onSuccessList(List<T> results);
    void onFailure(Exception e);

    void onComplete();
    Context getContext();
}
