/*
 * A ViewPager whose swiping can be switched off: while edit mode is set through setEditMode, both
 * touch hooks return false without reaching the pager, so page drags are ignored and child views
 * still receive their touches.
 */
package com.veltavo.discoverygo.controls.viewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyVideosViewPager extends ViewPager {

    /**
     * False by default, so the pager swipes normally until setEditMode(true) is called.
     */
    private boolean isEditMode = false;

    public MyVideosViewPager(Context context) {
        this(context, null);
    }

    public MyVideosViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isEditMode && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isEditMode && super.onInterceptTouchEvent(ev);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }
}
