/*
 * Supplies the home screen's tabs as fragments built once in the constructor, with the set of tabs
 * chosen by device form. Titles come from each tab fragment, and getItem hands back the same
 * stored instance each time.
 */
package com.veltavo.discoverygo.adapters.pagers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltavo.discoverygo.fragments.home.HomeGenresFragment;
import com.veltavo.discoverygo.fragments.home.HomeTabFragment;
import com.veltavo.discoverygo.fragments.home.featured.HomeFeaturedPageFragment;
import com.veltavo.discoverygo.fragments.home.shows.ShowsTabFragment;
import com.veltavo.discoverygo.fragments.home.shows.ShowsTabsFragment;
import com.veltavo.discoverygo.fragments.myvideos.MyVideosFragment;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.DeviceFormUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tabs adapter.
 */
public final class HomeTabsPagerAdapter extends FragmentStatePagerAdapter {

    public List<HomeTabFragment> mHomeTabs = new ArrayList<>();

    /**
     * Phones get six tabs: featured, shows, continue watching, favorites, watchlist and genres.
     * Tablets get three: featured, a tabbed shows fragment and genres, so genres sits at index 2
     * there. mHomeShowsTab is only passed on to the shows fragment. A device form matching neither
     * case leaves the list empty, and the pager then has no pages.
     */
    public HomeTabsPagerAdapter(FragmentManager fm, Context context, int mHomeShowsTab) {
        super(fm);

        switch (DeviceFormUtils.getDeviceForm(context)) {
            case Phone: {
                mHomeTabs.add(HomeFeaturedPageFragment.newInstance());
                mHomeTabs.add(ShowsTabFragment.newInstance(mHomeShowsTab));
                mHomeTabs.add(MyVideosFragment.newInstance(MyVideosTypeEnum.CONTINUE_WATCHING));
                mHomeTabs.add(MyVideosFragment.newInstance(MyVideosTypeEnum.FAVORITES));
                mHomeTabs.add(MyVideosFragment.newInstance(MyVideosTypeEnum.WATCHLIST));
                mHomeTabs.add(HomeGenresFragment.newInstance());
                break;
            }
            case Tablet: {
                mHomeTabs.add(HomeFeaturedPageFragment.newInstance());
                mHomeTabs.add(ShowsTabsFragment.newInstance(mHomeShowsTab));
                mHomeTabs.add(HomeGenresFragment.newInstance());
                break;
            }
        }
    }

    /**
     * position must lie within the tab list; List.get throws for an index outside it.
     */
    public CharSequence getPageTitle(int position) {
        return mHomeTabs.get(position).getTitle();
    }

    public int getCount() {
        return mHomeTabs.size();
    }

    public Fragment getItem(int position) {
        return mHomeTabs.get(position);
    }
}
