/*
 * Gives both callback interfaces empty defaults, so a subclass overrides only the hooks it needs.
 * Because getContext has no body here, every concrete subclass must still supply it. Pager results
 * go into the same success hooks as direct results.
 */
package com.veltavo.discoverygo.base;

import com.veltavo.discoverygo.util.TagUtils;

import java.util.List;

public abstract class DefaultCallback<T> implements ResultCallback<T>, ResultCallback2<T> {

    public final String TAG = TagUtils.getTag(getClass());

    @Override
    public void onSuccess(T result) {
        String.format("onSuccess(%s)", (null == result ? "null" : result.toString()));
    }

    @Override
    public void onSuccessList(List<T> results) {
        String.format("onSuccess(%d)", (null == results ? 0 : results.size()));
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFailure(Exception e) {
        String.format("onSuccess(%s)", e.getMessage());
    }


    public void onSuccess(List<T> results) {
    }

    public void onPageLoaded(List<T> results) {
    }

    /**
     * A pager's single-item page goes to onSuccess.
     */
    @Override
    public void onItemLoaded(T item) {
        onSuccess(item);
    }

    /**
     * A pager's list page goes to whichever of the list callbacks the subclass overrides.
     */
    @Override
    public void onItemsLoaded(List<T> items) {
        // All three list hooks run, in this order, so a subclass that overrides more than one of
        // them gets the same page more than once.
        onSuccessList(items);
        onSuccess(items);
        onPageLoaded(items);
    }
}
