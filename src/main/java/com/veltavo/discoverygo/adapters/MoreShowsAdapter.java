/*
 * Feeds "more shows" items into a RecyclerView through the header/footer-aware base adapter, where
 * the device type given to the base selects a phone row or a tablet column tile. Each item wraps a
 * Show, and both the click callback and the binding cast its payload to Show. Binding posts the
 * thumbnail load with no delay and the tile resize 100 ms later on the UI handler, then sets the
 * title-cased show name.
 */
package com.veltavo.discoverygo.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.ShowSelectListener;
import com.veltavo.discoverygo.models.api.MoreshowsItem;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.StringUtils;
import com.veltavo.scigo.R;

public final class MoreShowsAdapter extends FooterHeaderAdapter<MoreshowsItem> {

    /**
     * Height-to-width ratios applied to the thumbnail width when sizing a tile: square on phones,
     * 2:3 on tablets.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_PHONE = 1.0f;
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 2f/3f;

    private ShowSelectListener mMoreShowsAdapterListener;

    public MoreShowsAdapter(DeviceType deviceType, ShowSelectListener moreShowsAdapterListener) {
        super(deviceType);
        mMoreShowsAdapterListener = moreShowsAdapterListener;
    }

    /**
     * Creates a row on phones and a column tile otherwise.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        MoreShowsClickListener moreShowsClickListener = new MoreShowsClickListener() {
            @Override
            public void onItemClick(int position) {
                MoreshowsItem item = getItem(position);
                if (item != null){
                    // The payload is cast without a check, so any item that doesn't wrap a Show
                    // throws here.
                    Show show = (Show)item.getItem();
                    mMoreShowsAdapterListener.onShowClicked(show);
                }
            }
        };
        // Layout choice depends on the base adapter's isPhone, which is based on the device type
        // given in the constructor.
        @Nullable View view = isPhone() ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_shows, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.col_moreshows_show, parent, false);
        RecyclerView.ViewHolder holder =  new ShowViewHolder(view, moreShowsClickListener);
        return holder;
    }

    /**
     * Responsible for binding the data to the viewHolder passed in
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreshowsItem item = getItem(position);
        if (item != null) {
            final Show show = (Show)item.getItem();
            final Network network = show.getPrimaryNetwork();
            final ShowViewHolder showHolder = (ShowViewHolder) holder;
            if (showHolder.mShowThumbnail != null){
                // Posting defers the read of the thumbnail width until after layout; that width
                // becomes the minimum size when picking an image rendition: 1x1 with a square
                // placeholder on phones, 3x2 otherwise. The resize below is posted 100 ms later,
                // so it runs after this load starts.
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int minDimension = showHolder.mShowThumbnail.getWidth();
                        RelEnum rel = isPhone() ? RelEnum.IMAGE_1x1 : RelEnum.IMAGE_3x2;
                        int defaultDrawableResId = isPhone() ? R.drawable.loading_1_x_1 : R.drawable.loading_3_x_2;
                        final @Nullable String thumbnailUrl = show.getImageHref(rel, minDimension);
                        ImageLoader.loadImageWithPlaceholder(showHolder.itemView.getContext(), thumbnailUrl, showHolder.mShowThumbnail, defaultDrawableResId);
                    }
                }, 0);
                // Resize the tile after the thumbnail has been laid out
                getUiHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        // Phone: a thumbnail 200 px wide gives a height of 200 px, with width
                        // taken from the item view. Otherwise width comes from the column width
                        // dimension resource and height stays at the item view's current height.
                        float ratio = mDeviceForm == DeviceType.Tablet ? THUMBNAIL_IMAGE_RATIO_TABLET : THUMBNAIL_IMAGE_RATIO_PHONE;
                        int itemWidth = (int) (isPhone() ? showHolder.itemView.getWidth() : showHolder.itemView.getResources().getDimension(R.dimen.col_moreshows_show_width));
                        int itemHeight = (int) (isPhone() ? showHolder.mShowThumbnail.getWidth() * ratio : showHolder.itemView.getHeight());

                        ViewGroup.LayoutParams layoutParams = showHolder.itemView.getLayoutParams();
                        // A view not yet attached has no layout params, so new ones are built with
                        // the computed size.
                        if (layoutParams == null){
                            layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
                        }else{
                            layoutParams.width = itemWidth;
                            layoutParams.height = itemHeight;
                        }
                        showHolder.itemView.setLayoutParams(layoutParams);
                    }
                }, 100);
            }
            if (showHolder.mNetworkLogo != null){
                final @Nullable String logoUrl = network.getLogoColorUrl();
                if (logoUrl != null) {
                    ImageLoader.loadImage(showHolder.itemView.getContext(), logoUrl, showHolder.mNetworkLogo);
                }
            }
            if (showHolder.mShowNameTextView != null){
                // Show names are shown in title case whatever their stored casing.
                showHolder.mShowNameTextView.setText(StringUtils.toTitleCase(show.getName()));
            }
        }
    }

    /**
     * Fields are package-visible so the adapter's bind code can reach them directly; any view
     * missing from the inflated layout stays null and its step is skipped.
     */
    final class ShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MoreShowsClickListener mMoreShowsViewHolderClickListener;

        ImageView mShowThumbnail;
        ImageView mNetworkLogo;
        TextView mShowNameTextView;

        public ShowViewHolder(View itemView, MoreShowsClickListener moreShowsClickListener) {
            super(itemView);
            mMoreShowsViewHolderClickListener = moreShowsClickListener;

            itemView.setOnClickListener(this);

            mShowThumbnail = (ImageView)itemView.findViewById(R.id.img_show_thumbnail);
            mShowNameTextView = (TextView)itemView.findViewById(R.id.txt_show_name);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects changes since the holder was
            // bound.
            mMoreShowsViewHolderClickListener.onItemClick(getAdapterPosition());
        }
    }
    private interface MoreShowsClickListener {
        void onItemClick(int position);
    }
}
