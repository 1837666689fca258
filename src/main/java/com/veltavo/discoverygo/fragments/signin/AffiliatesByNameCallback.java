/*
 * Handles by-name pager results for the sign-in fragment. Each page is appended to the by-name
 * adapter, and a full page attaches the pager's endless-scroll listener. A short page, or the end
 * of loading, hides the loader and shows the footer. Failures reach the error view only while the
 * fragment is not yet loaded.
 */
package com.veltavo.discoverygo.fragments.signin;

import android.content.Context;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.models.api.Affiliate;

import java.util.List;

final class AffiliatesByNameCallback extends DefaultCallback<Affiliate>
{
    final AffiliateSelectionFragment fragment;

    /**
     * The recycler view that already received the scroll listener. It is compared by identity, so
     * a rebuilt view gets the listener again.
     */
    private Object mScrollListenerView;

    AffiliatesByNameCallback(final AffiliateSelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Affiliate> items)
    {
        super.onSuccess(items);
        fragment.updateAffiliatesByName(items);
        // Example: with the threshold at 50, a 50-item page means more may follow, while a 30-item
        // page is treated as the last.
        if (items.size() >= fragment.mAffiliateDisplayThreshold)
        {
            // The scroll listener is added once per recycler view, not on every full page.
            if (mScrollListenerView != fragment.mAffiliatesByNameRecyclerView)
            {
                fragment.mAffiliatesByNameRecyclerView.addOnScrollListener(fragment.mAffiliatesByNamePagination.getScrollListener(fragment.mAffiliatesByNameRecyclerView.getLayoutManager()));
                mScrollListenerView = fragment.mAffiliatesByNameRecyclerView;
            }
        }
        else
        {
            fragment.mAffiliateByNameAdapter.hideLoader();
            fragment.mAffiliateByNameAdapter.setFooterVisible(true);
        }
        // Keeps only the latest page, not the whole appended list.
        fragment.mAffiliatesByName = items;
        fragment.showContentView();
    }

    @Override
    public void onFailure(Exception e)
    {
        super.onFailure(e);
        if (!fragment.isFragmentDataLoaded())
        {
            // Passes the failure message on to the sign-in error view.
            fragment.showAndTrackErrorView(ErrorCode.SIGN_IN_ERROR, e.getMessage());
        }
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
        if(fragment.mAffiliateByNameAdapter != null)
        {
            fragment.mAffiliateByNameAdapter.hideLoader();
            fragment.mAffiliateByNameAdapter.setFooterVisible(true);
        }
    }

    @Override
    public Context getContext()
    {
        // Null once the activity is destroyed.
        return fragment.isActivityDestroyed() ? null : fragment.getActivity();
    }

}
