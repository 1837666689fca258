/*
 * Shows search results in a list where each adapter row holds getItemsPerRow entries: four on
 * tablets and one on phones. Adapter row p therefore covers results p·n through p·n+n−1. Binding
 * fills each entry with a name, a thumbnail and optionally a network logo, and hides entries that
 * have no result. Thumbnail loading and row resizing are posted to the UI handler. Taps turn the
 * holder position and entry index back into a flat result index, then pass that result to the
 * SearchListener.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.SearchListener;
import com.veltavo.discoverygo.models.api.SearchResult;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends FooterHeaderAdapter<SearchResult> {
    public SearchListener mSearchResultsAdapterListener;
    private static final float THUMBNAIL_IMAGE_RATIO_PHONE = 1.0f;
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.6666667f;

    public SearchResultsAdapter(DeviceType deviceFormFactor, SearchListener listener) {
        super(deviceFormFactor);
        mSearchResultsAdapterListener = listener;

    }

    @Override
    public final int getItemsPerRow() {
        // Drives both binding and holder construction. The holder has only four entry ids, so this
        // must not exceed four.
        return isTablet() ? 4 : 1;
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View                  row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_az_show, parent, false);
        // Tablet rows start at a fixed height from resources; the posted resize in bind later
        // replaces it.
        if (isTablet()) {
            int rowHeight = parent.getResources().getDimensionPixelSize(R.dimen.row_show_video_height);
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, rowHeight);
            row.setLayoutParams(params);
        }
        return new SearchResultsViewHolder(row, new SearchResultsClickListener() {
            @Override
            public final void onEntryClick(int position) {
                SearchResult item = getItem(position);
                if (item != null) {
                    mSearchResultsAdapterListener.onSearchResultSelected(item);
                }
            }
        });
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context mContext = holder.itemView.getContext();
        int index = 0;
        int itemsPerRow = getItemsPerRow();

        // Example: on a tablet, adapter row 2 binds results 8, 9, 10 and 11.
        while (index < itemsPerRow) {
            final SearchResult result = getItem((itemsPerRow * position) + index);
            final SearchResultsViewHolder.SearchResultEntryViewHolder entry = ((SearchResultsViewHolder)holder).mContentEntries.get(index);

            // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row keeps
            // its entries in their columns.
            if (result == null) {
                entry.mRootView.setVisibility(View.INVISIBLE);
            } else {
                entry.mRootView.setVisibility(View.VISIBLE);
                //Bind data to view
                //text
                entry.mSearchResultTextView.setText(result.getName());

                //thumbnail image
                getUiHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        final int thumbnailWidth = entry.mSearchResultThumbnail.getWidth();
                        final RelEnum thumbnailRelEnum = isPhone() ? RelEnum.IMAGE_1x1 : RelEnum.IMAGE_3x2;
                        final int placeHolderResourceId = isPhone() ? R.drawable.loading_1_x_1 : R.drawable.loading_3_x_2;
                        final String thumbnailHref = result.getImageHref(thumbnailRelEnum, thumbnailWidth);
                        ImageLoader.loadImageWithPlaceholder(mContext, thumbnailHref, entry.mSearchResultThumbnail, placeHolderResourceId);
                    }
                });

                //network logo image
                if (DiscoveryApplication.hasMultipleItems() && entry.mNetworkLogo != null) {
                    String logoHref = result.getPrimaryNetwork().getLogoColorUrl();
                    if (logoHref != null) {
                        ImageLoader.loadImage(mContext, logoHref, entry.mNetworkLogo);
                    }
                }

                //Resize Holder
                getUiHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Example: a tablet row 1200 px wide with four entries gives a multiplier
                        // of 0.6666667 / 4 and a height of extras + (int)(0.16666667 × 1200) =
                        // extras + 200. A phone uses the thumbnail width W, giving extras + W.
                        // Each visible entry posts this runnable, so a tablet row can be resized
                        // up to four times with the same result.
                        final float aspectRatio = mDeviceForm == DeviceType.Tablet ? THUMBNAIL_IMAGE_RATIO_TABLET : THUMBNAIL_IMAGE_RATIO_PHONE;
                        float itemsPerRow = (float)getItemsPerRow();
                        float rowHeightMultiplier = aspectRatio / itemsPerRow;
                        int rowHeightExtras = (int) holder.itemView.getResources()
                                .getDimensionPixelSize(R.dimen.row_az_show_extra_height);
                        int rowWidth = holder.itemView.getWidth();
                        int rowHeight = rowHeightExtras + (int) (rowHeightMultiplier * (float) (isPhone() ? entry.mSearchResultThumbnail.getWidth() : holder.itemView.getWidth()));
                        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                        if (params == null) {
                            params = new RecyclerView.LayoutParams(rowWidth, rowHeight);
                        } else {
                            params.width = rowWidth;
                            params.height = rowHeight;
                        }
                        holder.itemView.setLayoutParams(params);
                    }
                });
            }
            index++;
        }
    }

    //all individual views returned for a search results row are contained by this viewholder
    public final class SearchResultsViewHolder extends RecyclerView.ViewHolder {
        List<com.veltavo.discoverygo.adapters.SearchResultsAdapter.SearchResultsViewHolder.SearchResultEntryViewHolder> mContentEntries;

        public SearchResultsViewHolder(View itemView, SearchResultsClickListener listener) {
            super(itemView);
            // Layout ids of the four entry slots in row_az_show; entry index i uses id i.
            final int[] mEntryIds = {R.id.content1, R.id.content2, R.id.content3, R.id.content4};
            // The entry count is fixed when the holder is built and matches the device's items per
            // row.
            mContentEntries = new ArrayList<>(SearchResultsAdapter.this.getItemsPerRow());
            for (int index = 0; index < SearchResultsAdapter.this.getItemsPerRow(); index++) {
                View entryRoot = itemView.findViewById(mEntryIds[index]);
                mContentEntries.add(new SearchResultEntryViewHolder(entryRoot, index, listener));
            }
        }

        /**
         * Individual Viewholder for a single entry in a search results row
         */
        final class SearchResultEntryViewHolder implements View.OnClickListener {
            ImageView mSearchResultThumbnail;
            TextView mSearchResultTextView;
            public View mRootView;
            ImageView mNetworkLogo;
            private SearchResultsClickListener mSearchResultsViewHolderClickListener;
            private int mEntryIndex;

            public SearchResultEntryViewHolder(final View root, int entryIndex, SearchResultsClickListener listener) {
                mRootView = root;
                mEntryIndex = entryIndex;
                mSearchResultsViewHolderClickListener = listener;

                root.setOnClickListener(this);

                mSearchResultThumbnail = (ImageView) root.findViewById(R.id.img_show_thumbnail);
                mNetworkLogo = (ImageView) root.findViewById(R.id.img_network_logo);
                mSearchResultTextView = (TextView) root.findViewById(R.id.txt_show_name);
            }

            @Override
            public final void onClick(View view) {
                // Example: holder position 3, entry index 2 and four items per row give result
                // index 14.
                int entryPosition = (SearchResultsViewHolder.this.getAdapterPosition() * SearchResultsAdapter.this.getItemsPerRow()) + this.mEntryIndex;
                this.mSearchResultsViewHolderClickListener.onEntryClick(entryPosition);
            }
        }
    }

    /**
     * Carries the flat result index, not the adapter row position.
     */
    private interface SearchResultsClickListener {
        void onEntryClick(int position);
    }
}
