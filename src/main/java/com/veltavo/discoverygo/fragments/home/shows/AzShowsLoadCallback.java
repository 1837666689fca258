/*
 * Takes the result of the A to Z load and writes it into the fragment's fields. Success and
 * failure are only acted on while the fragment's loaded flag is clear, and completion tells the
 * adapter on the UI thread that paging has ended.
 */
package com.veltavo.discoverygo.fragments.home.shows;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.models.api.Show;

import java.util.List;

final class AzShowsLoadCallback extends DefaultCallback<Show> {
    final AzShowsFragment fragment;

    AzShowsLoadCallback(AzShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Show> paramData) {
        super.onSuccess(paramData);

        // Batches that arrive after the flag is set are ignored; a null or empty batch still
        // reaches onFragmentDataLoaded, which then shows the error view.
        if (!fragment.isFragmentDataLoaded()) {
            fragment.mShows = paramData;

            if (fragment.mHomeAllShowsAdapter != null && paramData != null && paramData.size() > 0) {
                fragment.mHomeAllShowsAdapter.addShows(paramData);
            }
            fragment.onFragmentDataLoaded();
        }
    }

    @Override
    public void onFailure(Exception throwable) {
        super.onFailure(throwable);

        if (!fragment.isFragmentDataLoaded()) {
            // A sign-in failure goes to onSessionInvalidated; any other failure shows the shows
            // error view with the exception's message.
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

        // The adapter null check only reflects the moment of posting; the runnable rechecks it
        // before use.
        if (fragment.mHomeAllShowsAdapter != null) {
            // post runs the runnable later on the UI thread through the recycler view's message
            // queue.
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
