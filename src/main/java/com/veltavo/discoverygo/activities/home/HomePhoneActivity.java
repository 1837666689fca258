/*
 * Builds the phone home pager from HomeTabsPagerAdapter, ties it to the tab strip, opens the tab
 * given by BUNDLE_TAB_POSITION, and adds HomeNavigationFragment to the drawer. The navigation
 * callbacks all go through showTab, which closes the drawer and then selects a pager position. The
 * positions used assume this page order: home 0, shows 1, the three my-videos tabs 2 to 4, and
 * genres 5. A change of network reloads the tabs through onRetry and then returns to home.
 */
package com.veltavo.discoverygo.activities.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.veltavo.discoverygo.adapters.pagers.HomeTabsPagerAdapter;
import com.veltavo.discoverygo.fragments.home.HomeNavigationFragment;
import com.veltavo.discoverygo.interfaces.listeners.IHomeNavigationListener;
import com.veltavo.discoverygo.interfaces.listeners.INetworkChangedListener;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.scigo.R;

/**
 * The phone home screen: its tabs (featured, shows, my videos, genres) in a pager, and the
 * navigation menu in a drawer that opens them.
 */
public class HomePhoneActivity extends HomeActivity implements IHomeNavigationListener, INetworkChangedListener {
    /**
     * These are pager positions. Positions 2 to 4 are the my-videos tabs, counted from TAB_SHOWS
     * in openMyVideos, which is why genres is at 5.
     */
    static final int TAB_HOME = 0;
    static final int TAB_SHOWS = 1;
    static final int TAB_GENRES = 5;

    private HomeTabsPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAllShowsTabIndex belongs to HomeActivity. It is read before the adapter is built
        // because the adapter takes it in its constructor.
        mAllShowsTabIndex = getIntent().getIntExtra(BUNDLE_ALL_SHOWS_TAB_INDEX, 0);
        mPagerAdapter = new HomeTabsPagerAdapter(getSupportFragmentManager(), this, mAllShowsTabIndex);
        mViewPager = (ViewPager) findViewById(R.id.pager_home);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(createPageChangeListener());
        ((TabLayout) findViewById(R.id.tabs_home)).setupWithViewPager(mViewPager);
        // Without the extra, the pager opens on home, position 0.
        mViewPager.setCurrentItem(getIntent().getIntExtra(BUNDLE_TAB_POSITION, TAB_HOME));
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_home);
        // After a restore the drawer's navigation fragment is brought back by the fragment
        // manager, so it is added only on the first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_home_navigation, HomeNavigationFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The icon and click handler are set in onPostCreate, after onCreate has run, so they
        // replace whatever was set on the toolbar during creation.
        getToolbar().setNavigationIcon(R.drawable.ic_menu_go);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    protected HomeTabsPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    @Override
    protected View getFtuFragmentView() {
        return findViewById(R.id.container_home_ftu);
    }

    private void showTab(int position) {
        // The drawer closes first, so a pick from the menu both closes the drawer and shows the
        // page. If the drawer is already closed, only the page changes.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void openHome() {
        showTab(TAB_HOME);
    }

    @Override
    public void openShows() {
        showTab(TAB_SHOWS);
    }

    /**
     * The my-videos tabs follow shows in the pager: continue watching, favorites, watch later.
     */
    @Override
    public void openMyVideos(MyVideosTypeEnum type) {
        // For example, FAVORITES goes to 1 + 2 = 3, and every type other than the first two goes
        // to 4.
        switch (type) {
            case CONTINUE_WATCHING:
                showTab(TAB_SHOWS + 1);
                break;
            case FAVORITES:
                showTab(TAB_SHOWS + 2);
                break;
            default:
                showTab(TAB_SHOWS + 3);
                break;
        }
    }

    @Override
    public void openGenres() {
        showTab(TAB_GENRES);
    }

    @Override
    public void onSameNetworkSelected() {
        // Picking the current network again needs no reload; it only shows home.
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
