/*
 * Binds FeaturedItem entries to the home screen's featured rows and reports taps to a
 * FeaturedListener. createItemViewHolder gives each holder a private callback that turns the
 * clicked adapter position back into an item. bindItemViewHolder sets the name, tune-in text and
 * call-to-action right away. It posts two runnables to the UI handler so that the image load and
 * the row sizing read view widths on a later pass of the message queue. getItemViewType turns the
 * base class's value 100 into a type derived from the item's content class.
 */
package com.veltavo.discoverygo.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.types.ContentType;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.FeaturedListener;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.FeaturedItem;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

/**
 * Recycler View Adapter for the featured items on the Home screen.
 */
public final class HomeFeaturedAdapter extends FooterHeaderAdapter<FeaturedItem> {

    /**
     * Multiplier applied to the background image's width to get the row height; it is used on
     * phones and tablets alike, at about two thirds.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = .666666666f;

    /**
     * Carries only the adapter position from a holder back to the adapter, which then resolves it
     * to an item.
     */
    private interface FeaturedClickListener {
        void onItemClick(final int itemClicked);
    }

    /**
     * Receives the resolved FeaturedItem on each tap; it is set once, in the constructor.
     */
    private FeaturedListener mHomeFeaturedAdapterListener;

    /**
     * Caches the views of row_home_featured so that binding does not repeat findViewById for each
     * row.
     */
    final class FeaturedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The click handler is registered on this container, not on the whole item view.
         */
        private ViewGroup mContainer;
        TextView mFeatureNameTextView;
        View mCallToActionView;
        TextView mTuneInText;
        ImageView mNetworkLogo;
        CustomImageView mFeatureBackground;

        private FeaturedClickListener mHomeFeaturedViewHolderClickListener;

        public FeaturedViewHolder(final View itemView, final FeaturedClickListener clickListener) {
            super(itemView);
            mHomeFeaturedViewHolderClickListener = clickListener;

            mContainer = (ViewGroup)itemView.findViewById(R.id.container);
            mContainer.setOnClickListener(this);
            mFeatureNameTextView = (TextView)itemView.findViewById(R.id.txt_feature_name);
            mCallToActionView = itemView.findViewById(R.id.view_call_to_action);
            mTuneInText = (TextView)itemView.findViewById(R.id.txt_tune_in);
            mNetworkLogo = (ImageView)itemView.findViewById(R.id.img_network_logo);
            mFeatureBackground = (CustomImageView)itemView.findViewById(R.id.img_feature_bg);
        }

        @Override
        public void onClick(final View view) {
            // getAdapterPosition reads the position at tap time, so a recycled holder reports the
            // item it currently shows rather than the one it was created for.
            mHomeFeaturedViewHolderClickListener.onItemClick(getAdapterPosition());
        }
    }

    public HomeFeaturedAdapter(final DeviceType deviceType, final FeaturedListener featuredListener) {
        super(deviceType);
        mHomeFeaturedAdapterListener = featuredListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params are resolved.
        final View featuredShowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_featured, parent, false);

        // A new anonymous callback per holder looks the item up again at click time instead of
        // capturing one item.
        return new FeaturedViewHolder(featuredShowView, new FeaturedClickListener() {
            @Override
            public void onItemClick(final int itemClicked) {
                FeaturedItem featured = getItem(itemClicked);
                // A null item is not forwarded, so the listener only ever receives a real
                // FeaturedItem.
                if (featured != null) {
                    mHomeFeaturedAdapterListener.onFeaturedItemClicked(featured);
                }
            }

        });
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FeaturedItem featured = getItem(position);

        // With a null item nothing is bound, and the holder keeps the views of whatever it last
        // displayed.
        if (featured != null) {
            final FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder)holder;

            // Shared by both posted runnables and by the synchronous text binding below.
            final IContentModel content = featured.getItem();

            //Load the background image and network logo once the view has been laid out
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    final int placeholderResId;
                    final RelEnum imageRel;

                    // Read inside the posted runnable so the width comes from a later pass of the
                    // queue, and the image is requested at the size actually shown.
                    int imageWidth = featuredViewHolder.mFeatureBackground.getWidth();
                    // Phones get a square image and square placeholder, and other devices get a
                    // 3x2 image and placeholder, so the placeholder's shape matches the image.
                    if (isPhone()) {
                        placeholderResId = R.drawable.loading_1_x_1;
                        imageRel = RelEnum.IMAGE_1x1;
                    } else {
                        placeholderResId = R.drawable.loading_3_x_2;
                        imageRel = RelEnum.IMAGE_3x2;
                    }

                    final String imageUrl = content.getImageHref(imageRel, imageWidth);
                    ImageLoader.loadImageWithPlaceholder(featuredViewHolder.itemView.getContext(), imageUrl, featuredViewHolder.mFeatureBackground, placeholderResId);

                    // The logo shows only when no current network is set, the content has a
                    // primary network, and the application reports multiple items. Every other
                    // case sets it to GONE, so a recycled row never keeps an earlier logo.
                    if (NetworkRepository.getInstance().getCurrentNetwork() == null && content.getPrimaryNetwork() != null && DiscoveryApplication.hasMultipleItems()) {
                        featuredViewHolder.mNetworkLogo.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(featuredViewHolder.itemView.getContext(), content.getPrimaryNetwork().getLogoColorUrl(), featuredViewHolder.mNetworkLogo);
                    } else {
                        featuredViewHolder.mNetworkLogo.setVisibility(View.GONE);
                    }
                }
            });

            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    //The row spans the item width; its height follows the background image width at a 2:3 ratio.
                    float height;
                    float width;

                    // The row takes the full item width, but its height comes from the background
                    // image's width, not from this value.
                    width = featuredViewHolder.itemView.getWidth();

                    // For example, a background 300 px wide gives a height of about 200. The int
                    // casts below drop any fraction.
                    height = THUMBNAIL_IMAGE_RATIO_TABLET * featuredViewHolder.mFeatureBackground.getWidth();

                    ViewGroup.LayoutParams params = featuredViewHolder.itemView.getLayoutParams();

                    // A row that has no params yet gets new RecyclerView.LayoutParams. Otherwise
                    // the existing params are changed in place, and setLayoutParams makes the view
                    // lay out again with them.
                    if (params == null) {
                        params = new RecyclerView.LayoutParams((int) width, (int) height);
                    } else {
                        params.width = (int) width;
                        params.height = (int) height;
                    }

                    featuredViewHolder.itemView.setLayoutParams(params);
                }
            });

            // Text is set synchronously because, unlike the image and size, it does not depend on
            // measured widths.
            featuredViewHolder.mFeatureNameTextView.setText(content.getName());
            featuredViewHolder.mTuneInText.setText(featured.getTunein());
            featuredViewHolder.mTuneInText.setTextColor(ColorHelper.getPrimaryColor());
            final String callToAction = featured.getCallToAction();
            // A null or empty call-to-action hides the whole call-to-action view.
            if (TextUtils.isEmpty(callToAction)) {
                featuredViewHolder.mCallToActionView.setVisibility(View.GONE);
            } else {
                featuredViewHolder.mCallToActionView.setVisibility(View.VISIBLE);
                // The background drawable is tinted with the primary colour on every bind, using
                // the view's current background as input.
                featuredViewHolder.mCallToActionView.setBackground(ColorHelper.tintDrawable(featuredViewHolder.mCallToActionView.getBackground(), ColorHelper.getPrimaryColor()));
                //noinspection ConstantConditions
                ((TextView)featuredViewHolder.mCallToActionView.findViewById(R.id.txt_call_to_action)).setText(callToAction);
                //noinspection ConstantConditions
                View callToActionLayout = featuredViewHolder.mCallToActionView.findViewById(R.id.img_call_to_action_container);
                // Play and lock icons apply only to video content; for any other content the icon
                // container is hidden.
                if (content instanceof IVideoContentModel) {
                    callToActionLayout.setVisibility(View.VISIBLE);
                    ImageView playButton = (ImageView)callToActionLayout.findViewById(R.id.img_call_to_action_play);
                    ImageView lockButton = (ImageView)callToActionLayout.findViewById(R.id.img_call_to_action_lock);
                    playButton.setImageDrawable(ColorHelper.tintDrawable(playButton.getDrawable(), ContextCompat.getColor(featuredViewHolder.itemView.getContext(), R.color.white)));
                    // A play link shows the white play icon. Without one, the lock icon shows
                    // instead, and its drawable depends on sign-in: button_lock_cta_no_authz when
                    // an affiliate is signed in, button_lock_cta_no_auth when none is.
                    if (((IVideoContentModel)content).getPlayLinkHref() != null) {
                        playButton.setVisibility(View.VISIBLE);
                        lockButton.setVisibility(View.GONE);
                    } else {
                        int resource = AffiliateManager.getInstance().getSignedInAffiliate(featuredViewHolder.itemView.getContext()) != null
                                ? R.drawable.button_lock_cta_no_authz
                                : R.drawable.button_lock_cta_no_auth;
                        lockButton.setImageDrawable(ColorHelper.tintDrawable(featuredViewHolder.itemView.getContext().getResources().getDrawable(resource), ContextCompat.getColor(featuredViewHolder.itemView.getContext(), R.color.white)));
                        playButton.setVisibility(View.GONE);
                        lockButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    callToActionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A base value other than 100 is returned unchanged. A base value of 100 becomes a ContentType
     * constant minus one: Show gives SHOW - 1, Manual gives MANUAL - 1, Curatedlist gives
     * CURATEDLIST - 1, and any other content or a null item gives VIDEO - 1.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public int getItemViewType(final int position) {
        int itemViewType = super.getItemViewType(position);

        if (itemViewType == 100) {
            itemViewType = ContentType.VIDEO;
            final FeaturedItem featured = getItem(position);
            if (featured != null) {
                final IContentModel content = featured.getItem();
                if (content instanceof Show) {
                    itemViewType = ContentType.SHOW;
                } else if (content instanceof Manual) {
                    itemViewType = ContentType.MANUAL;
                } else if (content instanceof Curatedlist) {
                    itemViewType = ContentType.CURATEDLIST;
                }
            }
            // The decrement applies to every mapped case, the VIDEO default included.
            itemViewType--;
        }

        return itemViewType;
    }

}
