/*
 * Sets up the same pager, tab strip and navigation fragment as the phone home screen, but with no
 * drawer: navigation callbacks select a pager position directly. My videos have no tab here and go
 * to HomeActivity's onMyVideosTypeSelected. A change of network reloads the tabs through onRetry
 * and returns to home.
 */
package com.veltavo.discoverygo.activities.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltavo.discoverygo.adapters.pagers.HomeTabsPagerAdapter;
import com.veltavo.discoverygo.fragments.home.HomeNavigationFragment;
import com.veltavo.discoverygo.interfaces.listeners.IHomeNavigationListener;
import com.veltavo.discoverygo.interfaces.listeners.INetworkChangedListener;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.scigo.R;

/**
 * The tablet home screen: featured, shows and genres as tabs, the networks in a side rail; my videos
 * open in their own screen.
 */
public class HomeTabletActivity extends HomeActivity implements IHomeNavigationListener, INetworkChangedListener {
    /**
     * There are only three pages, so genres is at 2 here, where the phone uses 5.
     */
    static final int TAB_HOME = 0;
    static final int TAB_SHOWS = 1;
    static final int TAB_GENRES = 2;

    private HomeTabsPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAllShowsTabIndex belongs to HomeActivity and must be set before the adapter, which
        // takes it in its constructor.
        mAllShowsTabIndex = getIntent().getIntExtra(BUNDLE_ALL_SHOWS_TAB_INDEX, 0);
        mPagerAdapter = new HomeTabsPagerAdapter(getSupportFragmentManager(), this, mAllShowsTabIndex);
        mViewPager = (ViewPager) findViewById(R.id.pager_home);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(createPageChangeListener());
        ((TabLayout) findViewById(R.id.tabs_home)).setupWithViewPager(mViewPager);
        // Without the extra the pager opens on home.
        mViewPager.setCurrentItem(getIntent().getIntExtra(BUNDLE_TAB_POSITION, TAB_HOME));
        // After a restore the fragment manager brings back the navigation fragment, so it is added
        // only on the first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_home_navigation, HomeNavigationFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected HomeTabsPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    @Override
    protected View getFtuFragmentView() {
        return findViewById(R.id.container_home_ftu);
    }

    @Override
    public void openHome() {
        mViewPager.setCurrentItem(TAB_HOME);
    }

    @Override
    public void openShows() {
        mViewPager.setCurrentItem(TAB_SHOWS);
    }

    @Override
    public void openMyVideos(MyVideosTypeEnum type) {
        // Tablets have no my-videos tabs, so the type goes to HomeActivity's own handler.
        onMyVideosTypeSelected(type);
    }

    @Override
    public void openGenres() {
        mViewPager.setCurrentItem(TAB_GENRES);
    }

    @Override
    public void onSameNetworkSelected() {
        // The same network again needs no reload; it only shows home.
        openHome();
    }

    /**
     * Another network was picked in the navigation menu: the tabs load again for it, and home shows.
     */
    @Override
    public void onNetworkChanged() {
        onRetry();
        openHome();
    }
}
