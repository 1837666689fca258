/*
 * Pages through a list of featured items, building a new FeaturedFragment for each position from
 * the whole list and that position.
 */
package com.veltavo.discoverygo.adapters.pagers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltavo.discoverygo.fragments.home.featured.FeaturedFragment;
import com.veltavo.discoverygo.models.api.FeaturedItem;
import com.veltavo.discoverygo.util.TagUtils;

import java.util.List;

/**
 * Featured Items adapter.
 */
public class FeaturedItemsPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = TagUtils.getTag(FeaturedItemsPagerAdapter.class);

    /**
     * Assigned directly by callers; while it is null, the pager has no pages and getItem returns
     * null.
     */
    public List<FeaturedItem> mFeaturedItems;

    public FeaturedItemsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getCount() {
        return mFeaturedItems != null ? mFeaturedItems.size() : 0;
    }

    public Fragment getItem(int position) {
        return mFeaturedItems != null ? FeaturedFragment.newInstance(mFeaturedItems, position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // replaced item list is shown.
        return POSITION_NONE;
    }
}
