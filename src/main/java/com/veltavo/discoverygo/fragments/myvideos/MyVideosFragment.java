/*
 * Hosts the continue-watching, favorites and watch-later lists for a home tab, with a layout
 * chosen by device form. On phones, the stored type picks one list, whose fragment is placed into
 * a container through the activity's fragment manager. Other devices get a view pager with sliding
 * tabs, whose adapter holds every tab. In both cases this fragment is the lists' listener: video
 * and show selections go up to the activity, edit mode goes to the pager and tabs, and lifecycle,
 * visibility and completion calls go down to the list or adapter held.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapters.pagers.MyVideosPagerAdapter;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.callbacks.ShowVideoListener;
import com.veltavo.discoverygo.controls.slidingtablayout.SlidingTabLayout;
import com.veltavo.discoverygo.controls.viewpagers.MyVideosViewPager;
import com.veltavo.discoverygo.fragments.home.HomeTabFragment;
import com.veltavo.discoverygo.listeners.ShowVideoToggleListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * A My Videos {@link com.veltavo.discoverygo.fragments.home.HomeTabFragment} Fragment
 * which shows the continue watching, favorite shows and watch later lists.
 */
public final class MyVideosFragment extends HomeTabFragment implements SimpleCallback, ShowVideoToggleListener {
	private static final int CONTINUE_WATCHING_POSITION = 0;
	private static final int FAVORITES_POSITION = 1;
	private static final int WATCH_LATER_POSITION = 2;
	private static final String ARG_MY_VIDEOS_TYPE = "my_videos_type";

	/**
	 * Set in onAttach from the host activity; every selection callback below forwards to it.
	 */
	private ShowVideoListener mMyVideosActivityListener;
	private MyVideosViewPager mMyVideosViewPager;
	private SlidingTabLayout mMyVideosSlidingTabs;
	private MyVideosTypeEnum mMyVideosType;
	private MyVideosPagerAdapter mMyVideosPagerAdapter;
	/**
	 * Set only on phones; on other devices it stays null and the pager adapter is used instead.
	 */
	private MyVideosListFragment nestedFragment;
	private String TAG = TagUtils.getTag(getClass());

	/**
	 * MyVideosPageChangeListener reads and rewrites both fields to build the analytics navigation
	 * source. linkDestination keeps the last selected page name.
	 */
	String source = "home";
	String linkDestination = "";

	/**
	 * The type chosen here decides the phone layout and the title; it is also kept in arguments, so
	 * it can be read again after a system recreation.
	 */
	public static MyVideosFragment newInstance(MyVideosTypeEnum myVideosType) {
		MyVideosFragment fragment = new MyVideosFragment();
		fragment.mMyVideosType = myVideosType;
		Bundle args = new Bundle();
		args.putSerializable(ARG_MY_VIDEOS_TYPE, myVideosType);
		fragment.setArguments(args);
		return fragment;
	}

	private MyVideosTypeEnum getMyVideosType() {
		// The argument is read only when the field is empty and is then cached; the result is null
		// when neither is set.
		if (mMyVideosType == null && getArguments() != null) {
			mMyVideosType = (MyVideosTypeEnum) getArguments().getSerializable(ARG_MY_VIDEOS_TYPE);
		}
		return mMyVideosType;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement ShowVideoListener fails here at attach time, not at
			// the first forwarded selection.
			mMyVideosActivityListener = (ShowVideoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IMyVideosActivityListener");
		}
	}

	@Override
	protected final View onCreateDelegateView(LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
		View fragmentView = null;

		// Phones show a single list chosen by type. The type must not be null here, since a switch
		// on a null enum throws NullPointerException.
		if (DeviceFormUtils.getDeviceType(getActivity()) == DeviceType.Phone) {
			switch (getMyVideosType()) {
				case CONTINUE_WATCHING:
					fragmentView = inflater.inflate(R.layout.fragment_myvideos_continue_watching, container, false);
					nestedFragment = ContinueWatchingFragment.newInstance(this);
					// The list is added through the activity's fragment manager, unlike the pager
					// path below, which uses getChildFragmentManager.
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.container_continue_watching_hamburger, nestedFragment)
							.commit();
					break;
				case FAVORITES:
					fragmentView = inflater.inflate(R.layout.fragment_myvideos_fav_shows, container, false);
					nestedFragment = FavoritesFragment.newInstance(this);
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.container_fav_shows, nestedFragment)
							.commit();
					break;
				case WATCHLIST:
					fragmentView = inflater.inflate(R.layout.fragment_myvideos_watch_later, container, false);
					nestedFragment = WatchlistFragment.newInstance(this);
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.container_watch_later, nestedFragment)
							.commit();
					break;
				default:
					break;
			}
		} else {
			fragmentView = inflater.inflate(R.layout.fragment_myvideos, container, false);
			mMyVideosViewPager = (MyVideosViewPager) fragmentView.findViewById(R.id.vp_myvideos);
			mMyVideosSlidingTabs = (SlidingTabLayout) fragmentView.findViewById(R.id.slidingtabs_myvideos);
			mMyVideosSlidingTabs.setCustomTabView(R.layout.col_sliding_tab_myvideos);
			mMyVideosSlidingTabs.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.greyEEE));
			mMyVideosSlidingTabs.setSelectedIndicatorColors(ColorHelper.getSecondaryColor());

			// The adapter gets the child fragment manager and this fragment as its listener. The
			// page listener sends analytics on every tab change.
			mMyVideosPagerAdapter = new MyVideosPagerAdapter(getActivity(), getChildFragmentManager(), this);
			mMyVideosViewPager.setAdapter(mMyVideosPagerAdapter);
			mMyVideosViewPager.addOnPageChangeListener(new MyVideosPageChangeListener(this));
			mMyVideosSlidingTabs.setViewPager(mMyVideosViewPager);
		}
		return fragmentView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The resume is forwarded by hand to the phone list; on other devices nestedFragment is
		// null and nothing is forwarded.
		if (nestedFragment != null) {
			nestedFragment.onResume();
		}
	}

	@Override
	public final void onPause() {
		if (nestedFragment != null) {
			nestedFragment.onPause();
		}
		super.onPause();
	}

	/**
	 * Pager references are dropped so a recreated view builds new ones; the nested list leaves the
	 * activity's fragment manager it was added to, which then destroys its view.
	 */
	@Override
	public final void onDestroyView() {
		mMyVideosViewPager = null;
		mMyVideosPagerAdapter = null;
		if (nestedFragment != null) {
			// commitAllowingStateLoss lets the removal proceed even after the activity has saved
			// its state, when a plain commit would throw.
			getActivity().getSupportFragmentManager().beginTransaction().remove(nestedFragment).commitAllowingStateLoss();
		}
		super.onDestroyView();
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility goes to every pager tab, or else to the single phone list. Before any view
		// exists, both are null and only the base call runs.
		if (mMyVideosPagerAdapter != null) {
			for (final MyVideosListFragment tab : mMyVideosPagerAdapter.mMyVideosTabs) {
				tab.setUserVisibleHint(isVisibleToUser);
			}
		} else if (nestedFragment != null) {
			nestedFragment.setUserVisibleHint(isVisibleToUser);
		}
	}

	@Override
	public final void onVideoSelected(Video video) {
		mMyVideosActivityListener.onVideoSelected(video);
	}

	@Override
	public final void onVideoDetailsSelected(Video video) {
		mMyVideosActivityListener.onVideoPlayed(video);
	}

	@Override
	public final void setEditMode(final boolean isDeleteMode) {
		// Only the pager path creates these views; on phones both are null and this call does
		// nothing.
		if (mMyVideosViewPager != null) mMyVideosViewPager.setEditMode(isDeleteMode);
		if (mMyVideosSlidingTabs != null) mMyVideosSlidingTabs.setEditMode(isDeleteMode);
	}

	@Override
	public final void onShowSelected(final Show show) {
		mMyVideosActivityListener.onShowSelected(show);
	}

	@Override
	public final void onComplete() {
		// Completion goes to the pager adapter first, then to the phone list. With neither, the
		// error view is shown with the WATCH_LIST code.
		if (mMyVideosPagerAdapter != null) {
			mMyVideosPagerAdapter.onComplete();
		} else if (nestedFragment != null){
			nestedFragment.onComplete();
		} else {
			showAndTrackErrorView(ErrorCode.WATCH_LIST, "Missing pager adapter");
		}
	}

	@Override
	public final String getTitle() {
		// Continue watching is the default title, so any type other than favorites or watchlist
		// gets it. A null type throws in this switch.
		int stringId = R.string.continue_watching;
		switch (getMyVideosType()) {
			case FAVORITES:
				stringId = R.string.favorite_shows;
				break;
			case WATCHLIST:
				stringId = R.string.watch_later;
				break;
		}
		return DiscoveryApplication.getInstance().getString(stringId);
	}
}
