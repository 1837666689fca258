/*
 * Item decoration that reserves fixed pixel gaps below and to the right of every RecyclerView
 * item, the last one included. Both sizes are set once in the constructor.
 */
package com.veltavo.discoverygo.controls.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BottomRightSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mBottomSpace = 0;
    private int mRightSpace = 0;

    public BottomRightSpaceDecoration(int bottomSpace, int rightSpace) {
        mBottomSpace = bottomSpace;
        mRightSpace = rightSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mBottomSpace;
        outRect.right = mRightSpace;
    }

}
