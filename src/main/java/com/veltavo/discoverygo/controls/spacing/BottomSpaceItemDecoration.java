package com.veltavo.discoverygo.controls.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This class adds some bottom space to the items in a RecyclerView.
 */
public final class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mBottomSpace = 0;

    /**
     * Public constructor.
     * @param bottomSpace the space in pixels to add to the bottom of the item.
     */
    public BottomSpaceItemDecoration(int bottomSpace) {
        mBottomSpace = bottomSpace;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mBottomSpace;
    }

}
