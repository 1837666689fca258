/*
 * Variant of AffiliateAdapter that turns the header on and builds it from a layout holding twelve
 * thumbnail image views. Creating that header stores the views in the inherited
 * mAffiliateThumbnails array. updateThumbnails depends on that array, so it only works once
 * RecyclerView has asked this adapter for its header holder.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltavo.discoverygo.listeners.AffiliateListener;
import com.veltavo.scigo.R;

/**
 * Recycler view adapter for the affiliate section.
 */
public final class AffiliateHeaderAdapter extends AffiliateAdapter {

    public AffiliateHeaderAdapter(Context context, AffiliateListener listener) {
        super(context, listener);
    }

    @Override
    public final boolean hasHeader() {
        // Final here, so nothing below this class can switch the header back off.
        return true;
    }

    @Override
    protected final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_affiliate_header_recycler_view, parent, false);

        // Ids in slot order; index i here becomes slot i, which receives the i-th affiliate's
        // logo.
        int others[] = new int[]{
                R.id.img_affiliate_thumbnail_0,
                R.id.img_affiliate_thumbnail_1,
                R.id.img_affiliate_thumbnail_2,
                R.id.img_affiliate_thumbnail_3,
                R.id.img_affiliate_thumbnail_4,
                R.id.img_affiliate_thumbnail_5,
                R.id.img_affiliate_thumbnail_6,
                R.id.img_affiliate_thumbnail_7,
                R.id.img_affiliate_thumbnail_8,
                R.id.img_affiliate_thumbnail_9,
                R.id.img_affiliate_thumbnail_10,
                R.id.img_affiliate_thumbnail_11
        };

        // Each new header holder replaces the array, so updateThumbnails always targets the latest
        // header's views.
        mAffiliateThumbnails = new ImageView[AFFILIATE_THUMBNAIL_GRID_SIZE];
        for (int i = 0; i < others.length; i++) {
            mAffiliateThumbnails[i] = (ImageView) view.findViewById(others[i]);
        }

        return new HeaderViewHolder(view);
    }
}
