package com.veltavo.discoverygo.fragments;

import android.content.Context;

import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.models.api.Curatedlist;

/**
 * This callback class is used to handle the callback events raised from the CuratedlistPager after its
 * paginated responses are processed.
 */
final class CuratedlistCallback extends DefaultCallback {

    /**
     * Holds a strong reference to the fragment for as long as the pager keeps this callback.
     */
    final CuratedlistFragment fragment;

    CuratedlistCallback(CuratedlistFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object value) {
        Curatedlist result = (Curatedlist) value;
        super.onSuccess(result);

        // Items are added for every page, but the list itself is only stored and shown for the
        // first page.
        this.fragment.updateVideos(result.getItems());

        if (!this.fragment.isFragmentDataLoaded()) {
            this.fragment.mCuratedlist = result;
            this.fragment.onFragmentDataLoaded();
        }
    }

    @Override
    public final void onFailure(Exception ex) {
        super.onFailure(ex);

        // Errors on later pages are ignored so content that is already shown stays on screen.
        if (!this.fragment.isFragmentDataLoaded()) {
            if (ex instanceof SignInRequiredException) {
                // Handle a sign in required callback.
                this.fragment.onSessionInvalidated();
            } else {
                // Display the error view as we cannot load a curatedlist without it.
                this.fragment.showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, ex.getMessage());
            }
        }
    }

    @Override
    public final void onComplete() {
        super.onComplete();
        if (this.fragment.mCuratedlistVideoAdapter != null) {
            this.fragment.mCuratedlistVideoAdapter.hideLoader();
        }
    }

    @Override
    public final Context getContext() {
        // Returns null once the activity is finishing or destroyed, so the base callback can tell
        // that the host is gone.
        return (!this.fragment.isActivityDestroyed()) ? this.fragment.getActivity() : null;
    }
}
