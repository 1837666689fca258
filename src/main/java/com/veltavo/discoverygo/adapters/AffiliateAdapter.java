/*
 * Shows affiliates as a grid of clickable name rows with a fixed "more" footer, and forwards each
 * click to the AffiliateListener as the chosen Affiliate. Header subclasses fill
 * mAffiliateThumbnails when they build their header. updateThumbnails then loads one logo per
 * thumbnail slot in list order and hides unused rows. A header must therefore be created before
 * updateThumbnails runs, because the array is only set during header creation.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.AffiliateListener;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.scigo.R;

import java.util.List;

/**
 * Recycler view adapter for the affiliate section.
 */
public class AffiliateAdapter extends FooterHeaderAdapter<Affiliate> {

    /**
     * Thumbnails per header grid row on a phone; updateThumbnails uses it to find where an empty
     * row starts.
     */
    private static final int NUM_PER_ROW_PHONE = 3;
    /**
     * Thumbnails per header grid row on devices not reported as a phone.
     */
    private static final int NUM_PER_ROW_TABLET = 4;
    /**
     * Length of the thumbnail array; it matches the twelve thumbnail ids that header subclasses
     * look up.
     */
    protected final int AFFILIATE_THUMBNAIL_GRID_SIZE = 12;

    AffiliateListener mAffiliateAdapterListener;
    /**
     * Shared with subclasses, which assign it in createHeaderViewHolder; it stays null in this
     * class, which has no header.
     */
    protected ImageView[] mAffiliateThumbnails;
    protected Context mContext;

    public AffiliateAdapter(Context context, AffiliateListener listener) {
        super();

        mAffiliateAdapterListener = listener;
        mContext = context;
    }

    @Override
    public boolean hasHeader() {
        // Left overridable so header subclasses can turn the header on; hasFooter is final, so
        // every variant keeps the footer.
        return false;
    }

    @Override
    public final boolean hasFooter() {
        return true;
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_affiliate, parent, false);
        // The holder reports only a position, and this callback maps it back to the Affiliate in
        // the adapter's data.
        return new AffiliateViewHolder(view, new AffiliateViewHolderClickListener() {
            @Override
            public void onAffiliateClick(int position) {
                // Get the affiliate object from the adapter item and
                // call the listener click method to handle click behavior.
                Affiliate affiliate = getItem(position);
                // getItem can yield null for a stale or missing position, and the click is then
                // dropped.
                if (affiliate != null) {
                    mAffiliateAdapterListener.onAffiliateSelected(affiliate);
                }
            }
        });
    }

    @Override
    protected final RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_affiliate_more_blurb, parent, false);
        return new FooterHeaderAdapter.FooterViewHolder(view);
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Affiliate affiliate = getItem(position);
        // With no item at this position, the holder is left as it was last bound.
        if (affiliate != null) {
            AffiliateViewHolder affiliateViewHolder = (AffiliateViewHolder) holder;

            if (affiliateViewHolder.mAffiliateNameTextView != null) {
                affiliateViewHolder.mAffiliateNameTextView.setText(affiliate.getName());
            }
        }
    }

    /**
     * Fills slot i with the logo of affiliates.get(i); slots past the list end stay as empty cells
     * within a partly used row, while full rows after it are hidden.
     */
    public final void updateThumbnails(final List<Affiliate> affiliates) {
        int n = affiliates.size();

        // Once set, this stays true, so every slot after the first empty row start is hidden. On a
        // phone (3 per row) with 4 affiliates, slots 0–3 get logos, 4–5 stay visible but empty,
        // and slot 6 starts hiding 6–11. With no affiliates, slot 0 hides everything.
        boolean block = false;
        // Each slot's frame is made visible first, so a longer list after a shorter one shows
        // slots that an earlier call hid.
        for (int i = 0; i < mAffiliateThumbnails.length; i++) {
            final ImageView view = mAffiliateThumbnails[i];
            ((FrameLayout) view.getParent()).setVisibility(View.VISIBLE);
            if (i < n) {
                final Affiliate affiliate = affiliates.get(i);
                // Loading and the click wiring are posted to the thumbnail's own message queue and
                // run after this loop returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        String logoColorUrl = affiliate.getLogoColorUrl();
                        // A slot whose affiliate has no logo URL gets neither an image nor a click
                        // listener from this call.
                        if (logoColorUrl != null) {
                            ImageLoader.loadImage(mContext, logoColorUrl, view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAffiliateAdapterListener.onAffiliateSelected(affiliate);
                                }
                            });
                            view.invalidate();
                        }
                    }
                });
            } else {
                // From the first empty row on, hide all remaining thumbnails
                if (i % (DeviceFormUtils.getDeviceForm(mContext).equals(DeviceType.Phone) ? NUM_PER_ROW_PHONE : NUM_PER_ROW_TABLET) == 0 || block) {
                    block = true;
                    ((FrameLayout) view.getParent()).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Interface class for the view holder to make him unaware of the adapter.
     */
    private interface AffiliateViewHolderClickListener {
        void onAffiliateClick(int position);

    }

    /**
     * View holder for a single affiliate row.
     */
    private final class AffiliateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mAffiliateNameTextView;

        private AffiliateViewHolderClickListener mAffiliateViewHolderClickListener;

        public AffiliateViewHolder(View itemView, AffiliateViewHolderClickListener affiliateViewHolderClickListener) {
            super(itemView);

            mAffiliateViewHolderClickListener = affiliateViewHolderClickListener;

            // The whole row is the click target, and the name text view is optional, since binding
            // checks it for null.
            itemView.setOnClickListener(this);
            mAffiliateNameTextView = (TextView) itemView.findViewById(R.id.txt_affiliate_name);
        }

        @Override
        public final void onClick(View v) {
            mAffiliateViewHolderClickListener.onAffiliateClick(getAdapterPosition());
        }
    }
}
