/*
 * Sends analytics when another My Videos tab is selected. It builds a pipe-separated navigation
 * source from the fragment's source, a fixed header label, a click label and the new page name. It
 * tracks a nav-click event with that source, then a page view. State is kept in the fragment's
 * source and linkDestination fields, which carry the previous page into the next event.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import android.support.v4.view.ViewPager;

import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.scigo.R;

final class MyVideosPageChangeListener implements ViewPager.OnPageChangeListener {
	final MyVideosFragment fragment;

	MyVideosPageChangeListener(MyVideosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public final void onPageSelected(final int position) {
		String pageName = "";
		String source = "";
		String pageViewName = "";

		// The previous destination becomes the source once the source differs from the home
		// pageview string or a destination is recorded. Example: selecting favorites sets the
		// destination to its screen name; selecting watch later next makes that favorites name the
		// source.
		if (!fragment.source.equals(fragment.getString(R.string.analytics_pageview_home)) || !fragment.linkDestination.equals("")) {
			fragment.source = fragment.linkDestination;
		}

		// Tab positions: continue watching, favorite shows, watch later
		switch (position) {
			// Positions outside 0 to 2 leave all names empty, and both events are still sent with
			// empty strings.
			case 0:
				pageName = fragment.getString(R.string.analytics_screentype_continue_watching);
				pageViewName = fragment.getString(R.string.analytics_pageview_continue_watching);
				break;
			case 1:
				pageName = fragment.getString(R.string.analytics_screentype_favorite_shows);
				pageViewName = fragment.getString(R.string.analytics_pageview_favorite_shows);
				break;
			case 2:
				pageName = fragment.getString(R.string.analytics_screentype_watch_later);
				pageViewName = fragment.getString(R.string.analytics_pageview_watch_later);
				break;
		}

		fragment.linkDestination = pageName;
		source += fragment.source;
		source += "|";
		source += "header-main|";
		source += fragment.getString(R.string.analytics_nav_clicks_non_hamburger);
		source += "|";
		source += fragment.linkDestination;

		AnalyticsManager.trackEventData(AnalyticsManager.EventData.createNavClickEvent(fragment.getActivity(), source, pageViewName));

		// Analytics
		if (pageViewName != null) {
			// The page view is tracked after the nav-click event, with the page view name and
			// screen type chosen above.
			AnalyticsManager.trackShowView(fragment.getActivity(), pageViewName, pageName, null);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) { }
}
