/*
 * Takes each batch of the air-date load for RecentShowsFragment. Unlike the A to Z callback, it
 * appends every non-empty batch to the adapter. Only a batch that arrives while the loaded flag is
 * clear becomes mShows and triggers onFragmentDataLoaded.
 */
package com.veltavo.discoverygo.fragments.home.shows;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.models.api.Show;

import java.util.List;

final class RecentShowsLoadCallback extends DefaultCallback<Show> {
    final RecentShowsFragment fragment;

    RecentShowsLoadCallback(RecentShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Show> paramData) {
        super.onSuccess(paramData);

        // Runs whatever the loaded flag says, so later batches keep appending after the first one
        // marked the data loaded.
        if (fragment.mHomeAllShowsAdapter != null && paramData != null && paramData.size() > 0) {
            fragment.mHomeAllShowsAdapter.addShows(paramData);
        }

        if (!fragment.isFragmentDataLoaded()) {
            fragment.mShows = paramData;
            fragment.onFragmentDataLoaded();
        }
    }

    @Override
    public void onFailure(Exception throwable) {
        super.onFailure(throwable);

        if (!fragment.isFragmentDataLoaded()) {
            // Failures after the data is marked loaded are ignored; before that, sign-in errors
            // invalidate the session and others show the error view with their message.
            if (throwable instanceof SignInRequiredException) {
                fragment.onSessionInvalidated();
            }
            else {
                fragment.showAndTrackErrorView(ErrorCode.SHOWS_ERROR, throwable.getMessage());
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // The adapter null check only reflects the moment of posting; the runnable itself rechecks
        // the adapter before use.
        if (fragment.mHomeAllShowsAdapter != null) {
            // Defers onPaginationComplete to the UI thread through the list's message queue.
            fragment.mShowsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.mHomeAllShowsAdapter != null) {
                        fragment.mHomeAllShowsAdapter.onPaginationComplete();
                    }
                }
            });
        }
    }

    @Override
    public Context getContext() {
        // Null once the fragment reports its activity destroyed, otherwise the hosting activity.
        return fragment.isActivityDestroyed() ? null : fragment.getActivity();
    }
}
