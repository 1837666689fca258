/*
 * Item decoration that reserves a fixed pixel gap to the right of every RecyclerView item, the
 * last one included, by setting only the right offset.
 */
package com.veltavo.discoverygo.controls.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class RightSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mRightSpace = 0;

    public RightSpaceDecoration(int rightSpace) {
        mRightSpace = rightSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = mRightSpace;
    }

}
