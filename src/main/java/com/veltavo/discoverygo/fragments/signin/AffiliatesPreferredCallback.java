/*
 * Receives preferred affiliates for the sign-in fragment. Only a result that arrives while the
 * fragment is not yet loaded is stored, drawn as thumbnails in the by-name adapter, and used to
 * decide between content and error.
 */
package com.veltavo.discoverygo.fragments.signin;

import android.content.Context;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.models.api.Affiliate;

import java.util.List;

final class AffiliatesPreferredCallback extends DefaultCallback<Affiliate>
{
    final AffiliateSelectionFragment fragment;

    AffiliatesPreferredCallback(final AffiliateSelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Affiliate> items)
    {
        super.onSuccess(items);
        // Results after loading are ignored, so onComplete must clear the flag before a refresh is
        // accepted.
        if (!fragment.isFragmentDataLoaded())
        {
            fragment.mAffiliatesPreferred = items;

            // Assumes the subclass has already created the by-name adapter.
            fragment.mAffiliateByNameAdapter.updateThumbnails(fragment.mAffiliatesPreferred);
            fragment.onFragmentDataLoaded();
        }
    }

    @Override
    public void onFailure(Exception e)
    {
        super.onFailure(e);
        if (!fragment.isFragmentDataLoaded())
        {
            fragment.showAndTrackErrorView(ErrorCode.SIGN_IN_ERROR, e.getMessage());
        }
    }

    @Override
    public Context getContext()
    {
        return fragment.isActivityDestroyed() ? null : fragment.getActivity();
    }

}
