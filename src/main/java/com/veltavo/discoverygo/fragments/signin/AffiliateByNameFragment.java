/*
 * Supplies the single-column variant of the provider picker. It builds the shared sign-in view
 * through the base class, then puts a header adapter on the by-name list and refills it from
 * affiliates kept across a view rebuild.
 */
package com.veltavo.discoverygo.fragments.signin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapters.AffiliateHeaderAdapter;
import com.veltavo.discoverygo.util.TagUtils;

public final class AffiliateByNameFragment extends AffiliateSelectionFragment
{
    private String TAG = TagUtils.getTag(getClass());

    public AffiliateByNameFragment()
    {

    }

    public static AffiliateByNameFragment newInstance()
    {
        return new AffiliateByNameFragment();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = super.onCreateDelegateView(inflater, container, savedInstanceState);

        // This must come after super returns, because the by-name recycler view is only looked up
        // there and the base class leaves this adapter unset.
        mAffiliateByNameAdapter = new AffiliateHeaderAdapter(getActivity(), this);
        mAffiliatesByNameRecyclerView.setAdapter(mAffiliateByNameAdapter);

        if (mAffiliateByNameAdapter != null)
        {
            // Replays the list kept by onPause, so a recreated view shows earlier results without
            // a reload.
            updateAffiliatesByName(mAffiliatesByName);
        }

        return v;
    }
}
