/*
 * Binds the home "watch more" shelf as rows of square images. createItemViewHolder always inflates
 * the same row and wires a listener that maps a click's position back to its CollectionItem.
 * bindItemViewHolder posts the 1x1 image load and the square sizing to the base adapter's UI
 * handler. getItemViewType still tells networks, manual items and curated lists apart, but since
 * every type gets the same holder, this only keeps their reused rows in separate pools.
 */
package com.veltavo.discoverygo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.types.ContentType;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.listeners.CollectionItemListener;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.scigo.R;

/**
 * Adapter for the home "watch more" shelf. Every item uses the same square thumbnail row, and a
 * click is passed to the CollectionItemListener.
 */
public final class HomeWatchMoreAdapter extends FooterHeaderAdapter<CollectionItem> {

    private static final float THUMBNAIL_IMAGE_RATIO = 1.0f;
    private final String TAG = TagUtils.getTag(getClass());

    /**
     * Called without a null check on every click of a row that has an item, so it must be
     * non-null.
     */
    private CollectionItemListener mHomeWatchMoreAdapterListener;

    public HomeWatchMoreAdapter(DeviceType deviceType,
                                CollectionItemListener collectionListener) {
        super(deviceType);
        mHomeWatchMoreAdapterListener = collectionListener;
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        HomeWatchMoreClickListener clickListener = new HomeWatchMoreClickListener() {
            @Override
            public final void onItemClick(int position) {
                CollectionItem item = getItem(position);
                // A position without an item is ignored.
                if (item != null) {
                    mHomeWatchMoreAdapterListener.onCollectionItemClicked(item);
                }
            }
        };
        // viewType is not read here: every item gets this layout and a NetworkViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_watch_more, viewGroup, false);
        return new NetworkViewHolder(view, clickListener);
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int positionInAdapter) {
        CollectionItem collectionItem = getItem(positionInAdapter);
        if (collectionItem != null) {

            // The cast holds because createItemViewHolder only ever creates a NetworkViewHolder.
            final NetworkViewHolder networkViewHolder = (NetworkViewHolder) viewHolder;
            // Manual, Network and Curatedlist items all supply the 1x1 image through IContentModel.
            final IContentModel content = collectionItem.getItem();
            // Posted so that the thumbnail's width is read later, outside the bind call, and used
            // to choose the 1x1 image size.
            getUiHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // set image
                    String imageHref = content.getImageHref(RelEnum.IMAGE_1x1, networkViewHolder.mNetworkThumbnail.getWidth());
                    ImageLoader.loadImageWithPlaceholder(networkViewHolder.itemView.getContext(),
                        imageHref, networkViewHolder.mNetworkThumbnail, R.drawable.loading_1_x_1);
                }
            });

            getUiHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // set layout params
                    int width = networkViewHolder.itemView.getWidth();
                    ViewGroup.LayoutParams layoutParams = networkViewHolder.itemView.getLayoutParams();
                    if (layoutParams == null) {
                        // no layout params set yet, create new ones
                        layoutParams = new RecyclerView.LayoutParams(width, width);
                    } else {
                        layoutParams.width = width;
                        layoutParams.height = width;
                    }
                    networkViewHolder.itemView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType == 100) {
            // MANUAL is the default when the content is null or of no listed kind.
            viewType = ContentType.MANUAL;
            CollectionItem collectionItem = getItem(position);
            if (collectionItem != null) {
                IContentModel item = collectionItem.getItem();
                if (item instanceof Network) {
                    // A Network maps to SHOW and is returned as ContentType.SHOW - 1.
                    viewType = ContentType.SHOW;
                } else if (item instanceof Manual) {
                    viewType = ContentType.MANUAL;
                } else if (item instanceof Curatedlist) {
                    viewType = ContentType.CURATEDLIST;
                }
            }
            viewType--; // view types are one below the content type values
        }
        return viewType;
    }

    private interface HomeWatchMoreClickListener {
        void onItemClick(int position);
    }

    /**
     * Square row holding one thumbnail, which is package-visible so the adapter's posted runnables
     * can read its width and load into it.
     */
    final class NetworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomImageView mNetworkThumbnail;
        private HomeWatchMoreClickListener mHomeWatchMoreViewHolderClickListener;

        public NetworkViewHolder(View view, HomeWatchMoreClickListener homeWatchMoreViewHolderClickListener) {
            super(view);
            mHomeWatchMoreViewHolderClickListener = homeWatchMoreViewHolderClickListener;
            // Set basic click listeners
            view.setOnClickListener(this);

            // Set up references to views
            mNetworkThumbnail = (CustomImageView) view.findViewById(R.id.img_show_thumbnail);
        }

        @Override
        public final void onClick(View view) {
            itemView.getContext();
            // Passes the position at click time to the adapter's listener.
            mHomeWatchMoreViewHolderClickListener.onItemClick(getAdapterPosition());
        }
    }
}
