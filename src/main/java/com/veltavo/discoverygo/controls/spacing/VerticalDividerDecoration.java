/*
 * Item decoration that reserves a fixed gap below each RecyclerView item and paints a divider
 * drawable across the list's width, inside its horizontal padding. The gap comes from
 * getItemOffsets, while the divider's position comes from each child's bottom edge and bottom
 * margin.
 */
package com.veltavo.discoverygo.controls.spacing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltavo.scigo.R;

public final class VerticalDividerDecoration extends RecyclerView.ItemDecoration {


    private Drawable mDivider;

    private int mBottomSpace = 0;

    public VerticalDividerDecoration(Context context, int bottomSpace) {
        mBottomSpace = bottomSpace;
        // Loaded once and reused for every child; its bounds are reset before each draw.
        mDivider = context.getResources().getDrawable(R.drawable.divider_live_streams_vertical);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mBottomSpace;
    }

    /*
     * This assumes items have bottom margins.
    */
    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child ending at 300 px with a 10 px bottom margin and a 2 px-tall
            // drawable gets a divider spanning 310 to 312.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
