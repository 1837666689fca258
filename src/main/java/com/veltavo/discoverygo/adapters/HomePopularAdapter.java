/*
 * Binds CollectionItem entries to the square "popular" rows on the home screen. A tap first
 * records an analytics navigation event built from the item's network, name and position, then
 * passes the item to a CollectionItemListener. Binding sets the name right away. It then posts two
 * runnables to the UI handler: one loads a 1x1 thumbnail at the measured width, and one makes the
 * row's height equal its width. getItemViewType uses the same mapping by content class as the
 * featured adapter.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.types.ContentType;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.CollectionItemListener;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * Recycler View Adapter for the popular shows on the Home screen.
 */
public final class HomePopularAdapter extends FooterHeaderAdapter<CollectionItem> {

    /**
     * Height-to-width multiplier for each row; 1 keeps the rows square.
     */
    private static final float THUMBNAIL_IMAGE_RATIO = 1;
    private final String TAG = TagUtils.getTag(this.getClass());

    /**
     * Passes only the tapped adapter position from the holder back to the adapter.
     */
    private interface PopularClickListener {
        void onItemClick(final int itemClicked);
    }

    /**
     * Receives the resolved CollectionItem on each tap; it is set once, in the constructor.
     */
    private CollectionItemListener mHomePopularAdapterListener;

    final class PopularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomImageView mShowThumbnail;
        TextView mShowNameTextView;

        private PopularClickListener mHomePopularViewHolderClickListener;

        public PopularViewHolder(final View itemView, final PopularClickListener clickListener) {
            super(itemView);
            mHomePopularViewHolderClickListener = clickListener;

            // The whole item view is clickable here, not one inner container.
            itemView.setOnClickListener(this);

            mShowThumbnail = (CustomImageView)itemView.findViewById(R.id.img_show_thumbnail);
            mShowNameTextView = (TextView)itemView.findViewById(R.id.txt_show_name);
        }

        @Override
        public void onClick(final View view) {
            //trigger analytics tracking
            final Context context = itemView.getContext();
            // With a null item the method returns early, so neither the analytics event nor the
            // listener fires.
            final CollectionItem clickedItem = getItem(getAdapterPosition());
            if (clickedItem == null) {
                return;
            }
            final IContentModel content = clickedItem.getItem();
            // Joins the primary network's name, "-shows-" and the content name; network "N" and
            // show "S" give "N-shows-S".
            final String adobe = content.getPrimaryNetwork().getName() + "-shows-" + content.getName();
            // Joins the screen-type string, the lowercased header title, the adapter position and
            // the content name with pipes; position 2 and show "S" end in "|2|S".
            final String omniture = String.format("%s|%s|%s|%s",
                    context.getString(R.string.analytics_screentype_network_feature),
                    context.getString(R.string.home_popular_header).toLowerCase(),
                    getAdapterPosition(),
                    content.getName()
            );
            AnalyticsManager.trackEventData(AnalyticsManager.EventData.createNavClickEvent(context, omniture, adobe));
            // Called after the analytics event is queued, so tracking happens even if the listener
            // changes screens.
            mHomePopularViewHolderClickListener.onItemClick(getAdapterPosition());
        }

    }

    /**
     * The device type goes to the base adapter; the listener is kept for click forwarding.
     */
    public HomePopularAdapter(final DeviceType deviceType, final CollectionItemListener collectionItem) {
        super(deviceType);
        mHomePopularAdapterListener = collectionItem;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        final View popularShowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_popular_show, parent, false);

        // The callback resolves the position to an item at click time, so recycled holders report
        // the current item.
        return new PopularViewHolder(popularShowView, new PopularClickListener() {
            @Override
            public void onItemClick(final int itemClicked) {
                CollectionItem featured = getItem(itemClicked);
                if (featured != null) {
                    mHomePopularAdapterListener.onCollectionItemClicked(featured);
                }
            }

        });
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CollectionItem collectionItem = getItem(position);

        // With a null item nothing is bound, and the holder keeps its previous contents.
        if (collectionItem != null) {
            final PopularViewHolder popularViewHolder = (PopularViewHolder)holder;

            // Shows, Manual and Curatedlist items all supply the image and name through IContentModel.
            final IContentModel show = collectionItem.getItem();

            //Load the thumbnail once the view has been laid out
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    int imageWidth = popularViewHolder.mShowThumbnail.getWidth();
                    // Always requests the 1x1 image at the measured thumbnail width, whatever the
                    // device type, with the matching square placeholder.
                    final String imageUrl = show.getImageHref(RelEnum.IMAGE_1x1, imageWidth);
                    ImageLoader.loadImageWithPlaceholder(popularViewHolder.itemView.getContext(), imageUrl, popularViewHolder.mShowThumbnail, R.drawable.loading_1_x_1);
                }
            });

            //Keep the row square by matching its height to its width.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    float height;
                    float width;

                    width = popularViewHolder.itemView.getWidth();

                    // For example, a row 320 px wide gets a height of 320 px.
                    height = THUMBNAIL_IMAGE_RATIO * width;

                    ViewGroup.LayoutParams params = popularViewHolder.itemView.getLayoutParams();

                    // Missing params are created; existing ones are updated in place and then
                    // applied again so the new size takes effect.
                    if (params == null) {
                        params = new RecyclerView.LayoutParams((int) width, (int) height);
                    } else {
                        params.width = (int) width;
                        params.height = (int) height;
                    }

                    popularViewHolder.itemView.setLayoutParams(params);
                }
            });

            // The name is set synchronously because it does not depend on measured widths.
            popularViewHolder.mShowNameTextView.setText(show.getName());
        }
    }

    /**
     * A base value other than 100 passes through unchanged. Otherwise the result is SHOW, MANUAL
     * or CURATEDLIST minus one by content class, and VIDEO minus one for other content or a null
     * item.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public int getItemViewType(final int position) {
        int itemViewType = super.getItemViewType(position);

        if (itemViewType == 100) {
            itemViewType = ContentType.VIDEO;
            final CollectionItem collectionItem = getItem(position);
            if (collectionItem != null) {
                final IContentModel content = collectionItem.getItem();
                if (content instanceof Show) {
                    itemViewType = ContentType.SHOW;
                } else if (content instanceof Manual) {
                    itemViewType = ContentType.MANUAL;
                } else if (content instanceof Curatedlist) {
                    itemViewType = ContentType.CURATEDLIST;
                }
            }
            itemViewType--;
        }

        return itemViewType;
    }

}
