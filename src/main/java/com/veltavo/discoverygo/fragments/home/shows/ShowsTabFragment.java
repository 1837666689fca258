/*
 * Hosts two pages, the A to Z list and the recent list, in a ViewPager under a two-button tab
 * group, opening on the page index from the arguments. Tab clicks change the page and page changes
 * select the tab, so the two stay in step. When it resumes with the loaded flag clear, onComplete
 * reselects the current tab, reloads each list page that has a view, then sets the flag. The pager
 * adapter creates both list fragments once and keeps them in a list that onComplete walks.
 */
package com.veltavo.discoverygo.fragments.home.shows;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.controls.views.ButtonTabGroup;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.fragments.home.HomeTabFragment;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public final class ShowsTabFragment extends HomeTabFragment {
    /**
     * Argument key for the starting page: 0 for A to Z, 1 for recent, the adapter's order.
     */
    public static String BUNDLE_ALL_SHOWS_TAB = "all_shows_tab";

    /**
     * Read in onCreate; Bundle.getInt gives 0 when the key is missing, so the A to Z page is the
     * default.
     */
    private int mAllShowsTabIndex;
    private String TAG = TagUtils.getTag(getClass());

    private ShowsPagerAdapter mShowsAdapter;
    private ButtonTabGroup mShowsTabs;
    private ViewPager mShowsViewPager;

    public static ShowsTabFragment newInstance(int allShowsTab) {
        ShowsTabFragment f = new ShowsTabFragment();
        Bundle args = new Bundle();

        args.putInt(BUNDLE_ALL_SHOWS_TAB, allShowsTab);

        f.setArguments(args);
        return f;
    }

    @Override
    public final String getTitle() {
        // Returns the enum constant's name, "SHOWS".
        return NavSection.SHOWS.name();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mShowsTabs = null;
        // View references are dropped after the base class has torn the view down.
        mShowsAdapter = null;
        mShowsViewPager = null;
    }

    @Override
    protected final View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_home_shows, container, false);

        mShowsTabs = (ButtonTabGroup) v.findViewById(R.id.btg_shows_type);
        mShowsTabs.setBackgroundColor(ColorHelper.getSecondaryColor());
        // setElevation exists only from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mShowsTabs.setElevation(mDefaultElevation);
        }

        mShowsViewPager = (ViewPager) v.findViewById(R.id.shows_viewpager);
        // The child fragment manager nests the list pages under this fragment.
        mShowsAdapter = new ShowsPagerAdapter(getChildFragmentManager(), getActivity());
        mShowsViewPager.setAdapter(mShowsAdapter);
        mShowsViewPager.addOnPageChangeListener(new TabPageChangeListener());
        return v;
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments == null) {
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "No arguments provided to " + TAG);
        }
        else {
            mAllShowsTabIndex = arguments.getInt(BUNDLE_ALL_SHOWS_TAB);
            // Only 0 and 1 name a page; a value such as 2 shows the error view but stays in the
            // field.
            if (mAllShowsTabIndex != 0 && mAllShowsTabIndex != 1) {
                showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "All shows tab in bundles is invalid");
            }
        }
    }

    @Override
    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String aToz = DiscoveryApplication.getInstance().getString(R.string.all_shows_sort_az);
        final String mostRecent = DiscoveryApplication.getInstance().getString(R.string.all_shows_sort_latest);

        // Tab order matches page order: the first tab moves to page 0 and the second to page 1,
        // each with a smooth scroll.
        mShowsTabs.addTabs(
                new Pair<String, OnClickListener>(aToz, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The page change is posted so it runs after the click handling returns.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the page change once the fragment has no activity or is no
                                // longer added.
                                if (getActivity() != null && isAdded()) {
                                    String.format("onClick(%s)", aToz);
                                    mShowsViewPager.setCurrentItem(0, true);
                                }
                            }
                        });
                    }
                }),
                new Pair<String, OnClickListener>(mostRecent, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // mShowsViewPager may be null if the view was destroyed first;
                                // this check skips the page change then.
                                if (mShowsViewPager != null) {
                                    String.format("onClick(%s)", mostRecent);
                                    mShowsViewPager.setCurrentItem(1, true);
                                }
                            }
                        });
                    }
        }));

        if (mShowsViewPager != null) {
            // Opens on the page chosen by the arguments.
            mShowsViewPager.setCurrentItem(mAllShowsTabIndex);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        isFragmentDataLoaded();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Resyncs the tab highlight with the current page, and loads the lists again, when data is
        // not marked as loaded.
        if (!isFragmentDataLoaded()) {
            onComplete();
        }
    }

    @Override
    public final void onComplete() {
        // Needs the view, since the tab group and pager are both dereferenced here.
        mShowsTabs.selectTab(mShowsViewPager.getCurrentItem());
        // Each list with a view loads again from the current network's links; one not made yet
        // loads on its first resume.
        for (BaseDiscoveryFragment list : mShowsAdapter.mShowsTabs) {
            if (list.getView() != null) {
                ((SimpleCallback) list).onComplete();
            }
        }
        // Once set, later resumes skip the reload until the flag is cleared again.
        setIsFragmentDataLoaded(true);
    }

    private final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (position >= 0 && position <= (mShowsAdapter.getCount())) {
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // Swipes move the tab highlight to the new page.
            mShowsTabs.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(final int state) { }
    }

    private final class ShowsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * getItem hands out these stored instances, which is how onComplete reaches the pages;
         * both classes implement SimpleCallback, which the cast in onComplete relies on.
         */
        List<BaseDiscoveryFragment> mShowsTabs = new ArrayList<BaseDiscoveryFragment>();

        public ShowsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

            mShowsTabs.add(AzShowsFragment.newInstance());
            mShowsTabs.add(RecentShowsFragment.newInstance());
        }

        @Override
        public final int getCount() {
            return mShowsTabs.size();
        }

        @Override
        public final Fragment getItem(final int position) {
            // Position 0 is the AzShowsFragment and position 1 the RecentShowsFragment.
            return mShowsTabs.get(position);
        }
    }
}
