/*
 * A home tab that offers two views of the show catalogue, A-Z and most recent, through a
 * ButtonTabGroup over two stacked FrameLayout containers. Each tab's click handler builds its
 * child fragment on first use, commits it into its container, then shows that container and hides
 * the other. onCreate reads the starting tab index from the arguments and onViewCreated selects
 * it. onComplete removes both child fragments and reselects the current tab so they are built
 * again, and onResume calls it whenever the loaded flag is unset.
 */
package com.veltavo.discoverygo.fragments.home.shows;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.views.ButtonTabGroup;
import com.veltavo.discoverygo.fragments.home.HomeTabFragment;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public final class ShowsTabsFragment extends HomeTabFragment
{
    /**
     * Argument key written by newInstance and read back in onCreate; the value is expected to be 0
     * or 1.
     */
    public static String BUNDLE_ALL_SHOWS_TAB = "all_shows_tab";
    /**
     * Set in onCreate from the arguments and used once in onViewCreated to pick the starting tab.
     */
    private int mAllShowsTabIndex;
    private ButtonTabGroup mButtonTabGroup;
    private FrameLayout mShowsAtoZContainer;
    private FrameLayout mShowsRecentContainer;
    /**
     * Child fragments stay null until their tab is first selected, and are reset to null in
     * onDestroyView and onComplete so that the next selection builds and commits a fresh one.
     */
    private AzShowsFragment mHomeTabShowsAtoZFragment;
    private RecentShowsFragment mHomeTabShowsRecentFragment;
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Puts the starting tab index into the arguments bundle so it is restored along with the
     * fragment and read in onCreate.
     */
    public static ShowsTabsFragment newInstance(int allShowsTabIndex)
    {
        ShowsTabsFragment f = new ShowsTabsFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_ALL_SHOWS_TAB, allShowsTabIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getTitle()
    {
        // Reads the string through the application instance rather than the fragment, so a title
        // is available even when the fragment is not attached.
        return DiscoveryApplication.getInstance().getString(R.string.home_tab_shows);
    }

    @Override
    public void onDestroyView()
    {
        // Drops references to the destroyed layout and its child fragments; after the view is
        // rebuilt, a tab click sees null and commits new children into the new containers.
        mShowsAtoZContainer = null;
        mShowsRecentContainer = null;
        mHomeTabShowsAtoZFragment = null;
        mHomeTabShowsRecentFragment = null;
        super.onDestroyView();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                        @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_shows, container, false);

        LinearLayout btgContainer = (LinearLayout) view.findViewById(R.id.btg_shows_type_container);
        btgContainer.setBackgroundColor(ColorHelper.getSecondaryColor());
        // View.setElevation exists only from API 21, so older devices keep a flat tab bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            btgContainer.setElevation(mDefaultElevation);
        }

        mButtonTabGroup = (ButtonTabGroup) view.findViewById(R.id.btg_shows_type);

        mShowsAtoZContainer = (FrameLayout) view.findViewById(R.id.container_shows_atoz);
        mShowsRecentContainer = (FrameLayout) view.findViewById(R.id.container_shows_recent);

        // Looks up the theme's action bar height; getDimension falls back to 0 when the attribute
        // is missing, and the whole layout is padded down by that amount.
        TypedArray typedArray = getActivity().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarSize = (int) typedArray.getDimension(0, 0);
        view.setPadding(0,actionBarSize, 0, 0);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no arguments an error view is shown and the index stays 0; an index other than 0 or
        // 1 also shows the error.
        Bundle args = getArguments();
        if (args == null)
        {
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR,
                    "No arguments provided to " + TAG);
        }
        else
        {
            mAllShowsTabIndex = args.getInt(BUNDLE_ALL_SHOWS_TAB);
            if (mAllShowsTabIndex != 0 && mAllShowsTabIndex != 1)
            {
                showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "All shows tab in bundles is invalid");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Tabs are registered in order, A-Z first and then Latest, and each gets its own click
        // listener.
        mButtonTabGroup.addTabs(
            new Pair<String, View.OnClickListener>(getString(R.string.all_shows_sort_az), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Swap the child fragment after the click has been handled.
                    v.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The posted runnable runs later, so it checks that the fragment is
                            // still attached before calling getString or touching the child
                            // fragment manager.
                            if (getActivity() != null && isAdded())
                            {
                                String.format("onClick(%s)", getString(R.string.all_shows_sort_az));
                                // The A-Z child is built only once per view; later clicks only
                                // swap visibility. replace() puts it into its container.
                                if (mHomeTabShowsAtoZFragment == null)
                                {
                                    mHomeTabShowsAtoZFragment = AzShowsFragment.newInstance();
                                    getChildFragmentManager().beginTransaction()
                                            .replace(mShowsAtoZContainer.getId(), mHomeTabShowsAtoZFragment)
                                            .commit();
                                }
                                // INVISIBLE keeps both containers in the layout, and only the
                                // visible one shows.
                                mShowsAtoZContainer.setVisibility(View.VISIBLE);
                                mShowsRecentContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
            ),
            new Pair<String, View.OnClickListener>(getString(R.string.all_shows_sort_latest), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Swap the child fragment after the click has been handled.
                    v.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The posted runnable can run after the fragment is detached or its
                            // view destroyed, and getString or the containers would then fail.
                            if (getActivity() == null || !isAdded() || mShowsRecentContainer == null)
                            {
                                return;
                            }
                            String.format("onClick(%s)", getString(R.string.all_shows_sort_latest));
                            // As with the A-Z tab, the recent child is built and committed only on
                            // its first selection.
                            if (mHomeTabShowsRecentFragment == null)
                            {
                                mHomeTabShowsRecentFragment = RecentShowsFragment.newInstance();
                                getChildFragmentManager().beginTransaction()
                                        .replace(mShowsRecentContainer.getId(), mHomeTabShowsRecentFragment)
                                        .commit();
                            }
                            mShowsRecentContainer.setVisibility(View.VISIBLE);
                            mShowsAtoZContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            })
        );

        // Runs after addTabs so the tab at mAllShowsTabIndex exists when it is selected.
        if (mButtonTabGroup != null)
        {
            mButtonTabGroup.selectTab(mAllShowsTabIndex);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isFragmentDataLoaded();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onComplete runs only while the loaded flag is unset.
        if (!isFragmentDataLoaded())
        {
            onComplete();
        }
    }

    @Override
    public void onComplete()
    {
        // Nothing is torn down or reselected once the activity has been destroyed.
        if (!isActivityDestroyed())
        {
            boolean hasAZData = mHomeTabShowsAtoZFragment != null;
            boolean hasRecentData = mHomeTabShowsRecentFragment != null;

            if (hasAZData)
            {
                // commitAllowingStateLoss lets the removal go through even if it happens after the
                // state has been saved, where a plain commit would throw.
                getChildFragmentManager().beginTransaction().remove(mHomeTabShowsAtoZFragment).commitAllowingStateLoss();
                // Clearing the reference is what makes the reselection below build a new child
                // instead of reusing the removed one.
                mHomeTabShowsAtoZFragment = null;
            }

            if (hasRecentData)
            {
                getChildFragmentManager().beginTransaction().remove(mHomeTabShowsRecentFragment).commitAllowingStateLoss();
                mHomeTabShowsRecentFragment = null;
            }

            if (mButtonTabGroup != null)
            {
                /* Invoke reselection to fire event that'll instantiate sub fragment */
                mButtonTabGroup.selectTab(mButtonTabGroup.getSelectedTab());
            }

            showContentView();
            // Setting the flag stops onResume from calling onComplete again until the flag is
            // cleared.
            setIsFragmentDataLoaded(true);
        }
    }
}
