/*
 * Item decoration that gives every RecyclerView item, the last included, a constant bottom offset
 * in pixels, fixed at construction.
 */
package com.veltavo.discoverygo.controls.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int mBottomSpace = 0;

    public BottomSpacingDecoration(int bottomSpace) {
        mBottomSpace = bottomSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mBottomSpace;
    }

}
