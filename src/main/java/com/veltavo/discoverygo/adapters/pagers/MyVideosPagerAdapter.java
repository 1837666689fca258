/*
 * Backs the my-videos pager with three list fragments (continue watching, favorites and
 * watchlist), each created once with the same toggle listener. As a SimpleCallback, one onComplete
 * call refreshes every tab.
 */
package com.veltavo.discoverygo.adapters.pagers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.listeners.ShowVideoToggleListener;
import com.veltavo.discoverygo.fragments.myvideos.ContinueWatchingFragment;
import com.veltavo.discoverygo.fragments.myvideos.FavoritesFragment;
import com.veltavo.discoverygo.fragments.myvideos.MyVideosListFragment;
import com.veltavo.discoverygo.fragments.myvideos.WatchlistFragment;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public final class MyVideosPagerAdapter extends FragmentStatePagerAdapter implements SimpleCallback {

    private Context mContext;
    public List<MyVideosListFragment> mMyVideosTabs;

    public MyVideosPagerAdapter(Context context, FragmentManager fm, ShowVideoToggleListener listener) {
        super(fm);
        mContext = context;
        mMyVideosTabs = new ArrayList<>();
        mMyVideosTabs.add(ContinueWatchingFragment.newInstance(listener));
        mMyVideosTabs.add(FavoritesFragment.newInstance(listener));
        mMyVideosTabs.add(WatchlistFragment.newInstance(listener));
    }

    /**
     * Titles are tied to positions 0 to 2 in the order the constructor adds the fragments; any
     * other position falls back to the continue-watching title.
     */
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";
        switch (position) {
            case 0:
                pageTitle = mContext.getString(R.string.continue_watching);
                break;
            case 1:
                pageTitle = mContext.getString(R.string.favorite_shows);
                break;
            case 2:
                pageTitle = mContext.getString(R.string.watch_later_title);
                break;
            default:
                pageTitle = mContext.getString(R.string.continue_watching);
        }
        return pageTitle;
    }

    public Fragment getItem(int position) {
        return mMyVideosTabs.get(position);
    }

    public int getCount() {
        return mMyVideosTabs.size();
    }

    /**
     * Passes completion on to each tab in list order.
     */
    @Override
    public void onComplete() {
        for (MyVideosListFragment fragment : mMyVideosTabs) {
            fragment.onComplete();
        }
    }
}
