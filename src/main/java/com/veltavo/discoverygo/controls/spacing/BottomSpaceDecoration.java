/*
 * Item decoration that adds the same bottom offset, in pixels, under each RecyclerView item, the
 * final item included; the other sides are left untouched.
 */
package com.veltavo.discoverygo.controls.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BottomSpaceDecoration extends RecyclerView.ItemDecoration {


    private int mBottomSpace = 0;

    public BottomSpaceDecoration(int bottomSpace) {
        mBottomSpace = bottomSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mBottomSpace;
    }

}
