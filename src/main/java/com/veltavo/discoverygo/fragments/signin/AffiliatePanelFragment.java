/*
 * Supplies the grid variant of the provider picker and follows a sliding panel. It builds the
 * shared view through the base class and puts a grid header adapter on the by-name list. When the
 * panel collapses or expands it switches a label and arrow between show-more and show-fewer. It
 * also widens the base cancellation so the preferred-affiliates pager is stopped as well, which
 * makes the next load build a new one.
 */
package com.veltavo.discoverygo.fragments.signin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.AffiliateHeaderGridAdapter;
import com.veltavo.discoverygo.controls.slidingpanel.SlidingUpPanelLayout;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public final class AffiliatePanelFragment extends AffiliateSelectionFragment implements SlidingUpPanelLayout.PanelSlideListener
{
    private String TAG = TagUtils.getTag(getClass());

    private ImageView mShowMoreLessArrowImageView;
    private TextView mShowMoreLessTextView;

    public AffiliatePanelFragment()
    {
        // Required empty public constructor
    }

    public static AffiliatePanelFragment newInstance()
    {
        return new AffiliatePanelFragment();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = super.onCreateDelegateView(inflater, container, savedInstanceState);

        // Created after super returns, because the by-name recycler view only exists from that
        // point and the base class never assigns this adapter.
        mAffiliateByNameAdapter = new AffiliateHeaderGridAdapter(getActivity(), this);
        mAffiliatesByNameRecyclerView.setAdapter(mAffiliateByNameAdapter);

        if (mAffiliateByNameAdapter != null)
        {
            // Refills the new grid from the by-name list the base class kept in onPause.
            updateAffiliatesByName(mAffiliatesByName);
        }

        return v;
    }

    @Override
    public void onDestroyView()
    {
        if (mShowMoreLessTextView != null)
        {
            mShowMoreLessTextView = null;
        }

        if(mShowMoreLessTextView != null)
        {
            mShowMoreLessTextView = null;
        }

        mShowMoreLessArrowImageView = null;
        super.onDestroyView();
    }

    @Override
    public void cancelPagination()
    {
        super.cancelPagination();

        if(mAffiliatesPreferredPagination != null)
        {
            mAffiliatesPreferredPagination.cancel();
            mAffiliatesPreferredPagination = null;
        }
    }

    @Override
    public void onPanelSlide(float slideOffset) {
    }

    @Override
    public void onPanelCollapsed() {
        mShowMoreLessTextView.setText(getResources().getString(R.string.sign_in_show_more_providers));
        mShowMoreLessArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_collapse));
    }

    @Override
    public void onPanelExpanded() {
        mShowMoreLessTextView.setText(getResources().getString(R.string.sign_in_show_fewer_providers));
        mShowMoreLessArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expand));
    }

    @Override
    protected void onFragmentDataLoaded()
    {
        super.onFragmentDataLoaded();
    }
}
