package com.veltavo.discoverygo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltavo.scigo.R;

/**
 * Posted task that sizes an all-shows row after layout, so widths read below are measured rather
 * than 0.
 */
final class AllShowsAdapter$ShowRowViewHolder$ShowEntry$2 implements Runnable {
    final AllShowsAdapter.ShowRowViewHolder.ShowEntry holder;
    AllShowsAdapter$ShowRowViewHolder$ShowEntry$2(AllShowsAdapter.ShowRowViewHolder.ShowEntry param) {
        holder = param;
    }
    @Override
    public final void run() {
        // The ratio is divided by items per row because non-phone rows use the full row width; see
        // the thumbnail width below.
        float ratio = AllShowsAdapter.access$4900(holder.outer.adapter.mDeviceForm) / holder.outer.adapter.getItemsPerRow();
        int extraHeight = holder.outer.itemView.getResources().getDimensionPixelSize(R.dimen.row_az_show_extra_height);
        int width = holder.outer.itemView.getWidth();
        int thumbnailWidth = holder.outer.adapter.isPhone() ? (holder.mShowThumbnail.getWidth()) : (holder.outer.itemView.getWidth());
        int thumbnailHeight = (int) (thumbnailWidth * ratio);
        int height = thumbnailHeight + extraHeight;
        ViewGroup.LayoutParams lp = holder.outer.itemView.getLayoutParams();
        // A row not yet attached may have no layout params, so fresh RecyclerView params are made
        // instead of mutating null.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        holder.outer.itemView.setLayoutParams(lp);
    }
}
