/*
 * Item decoration that reserves a fixed pixel gap below every RecyclerView item, the last one
 * included, by setting only the bottom offset.
 */
package com.veltavo.discoverygo.controls.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BottomGapDecoration extends RecyclerView.ItemDecoration {

    private int mBottomSpace = 0;

    public BottomGapDecoration(int bottomSpace) {
        mBottomSpace = bottomSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mBottomSpace;
    }

}
