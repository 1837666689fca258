/*
 * A ViewPager that stops reacting to swipes after setPagingEnabled(false): both touch hooks then
 * return false before reaching the pager, so it never intercepts a drag from its children or
 * scrolls itself.
 */
package com.veltavo.discoverygo.controls.viewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipingViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves as a plain ViewPager until paging is disabled.
     */
    private boolean pagingEnabled = true;

    public NonSwipingViewPager(Context context) {
        this(context, null);
    }

    public NonSwipingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !pagingEnabled ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !pagingEnabled ? false : super.onTouchEvent(ev);
    }
}
