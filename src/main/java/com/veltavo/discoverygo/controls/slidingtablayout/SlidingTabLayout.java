/*
 * setViewPager builds one tab per adapter page, from the custom layout if set or else a bare
 * TextView, titled in the first TextView found inside it. It then follows the pager's page
 * changes, and select marks the chosen tab by selected state, bottom padding and an
 * indicator-colored background. Set the custom layout before setViewPager, since tabs are only
 * built there.
 */
package com.veltavo.discoverygo.controls.slidingtablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a ViewPager, titled with the pager's page titles: a tap selects
 * the page and the selected tab is underlined in the indicator color. While in edit mode the tabs
 * don't switch pages.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Scaled by display density in select, e.g. 3 dp at density 2.0 becomes 6 px.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final LinearLayout mTabStrip;
    /**
     * 0 means no custom layout, so each tab is a plain TextView.
     */
    private int mTabViewLayoutId;
    /**
     * Indexed by tab position modulo its length, so with colors {A, B} tab 2 uses A and tab 3 uses
     * B.
     */
    private int[] mIndicatorColors = {0xFF000000};
    private ViewPager mViewPager;
    private boolean mEditMode;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId) {
        mTabViewLayoutId = layoutResId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        // Repaints at once, using page 0 if no pager is attached yet.
        select(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        for (int page = 0; page < viewPager.getAdapter().getCount(); page++) {
            View tab = mTabViewLayoutId != 0
                    ? LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false)
                    : new TextView(getContext());
            TextView title = findTextView(tab);
            if (title != null) {
                title.setText(viewPager.getAdapter().getPageTitle(page));
            }
            final int position = page;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode is read at tap time, so toggling it takes effect without
                    // rebuilding the tabs.
                    if (!mEditMode) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    /**
     * Depth-first, so a tab with several text views gets its title in the first one met in child
     * order; a tab without any stays untitled.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void select(int position) {
        int indicator = Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // Only the bottom padding changes: the selected tab gets the indicator's height and
            // the others none, so any bottom padding a custom layout set is lost.
            tab.setPadding(tab.getPaddingLeft(), tab.getPaddingTop(), tab.getPaddingRight(), i == position ? indicator : 0);
            tab.setBackgroundColor(i == position ? mIndicatorColors[i % mIndicatorColors.length] : 0);
        }
    }
}
