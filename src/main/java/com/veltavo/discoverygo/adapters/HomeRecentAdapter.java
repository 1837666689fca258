/*
 * Binds the home "recent" shelf by turning each CollectionItem into either a show row or a video
 * row, and sizes each row from its measured width. getItemViewType picks the row kind,
 * createItemViewHolder inflates the matching layout and wires one click listener, and
 * bindItemViewHolder fills the row. Image, logo and sizing work is posted to the base adapter's UI
 * handler. Clicks go from the view holders through HomeRecentClickListener back into the adapter,
 * which looks up the item by position, logs navigation clicks to AnalyticsManager and forwards to
 * the CollectionVideoListener given at construction. The device form given to the base class
 * decides the thumbnail ratio and whether video rows are resized.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.adapter.WatchlistViewHolder;
import com.veltavo.discoverygo.types.ContentType;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.listeners.CollectionVideoListener;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

/**
 * getItem and header and footer handling come from FooterHeaderAdapter; this class only remaps the
 * view type when the base reports 100.
 */
public final class HomeRecentAdapter extends FooterHeaderAdapter<CollectionItem> {

    /**
     * Height-to-width ratios: 0.5625 is 9/16, so a 400 px wide thumbnail at that ratio is 225 px
     * tall, while 1.0 makes it square.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.5625f;
    private static final float SHOW_THUMBNAIL_IMAGE_RATIO_PHONE = 1.0f;
    private static final float VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE = 0.5625f;

    /**
     * Used only in click handling to resolve analytics strings; row views take their context from
     * itemView.
     */
    private final Context mContext;
    /**
     * Lowercased into the details string of every item click.
     */
    private final String mShelfName;
    /**
     * Receives item clicks and the watchlist and info actions; it is called without a null check,
     * so it must be non-null.
     */
    private CollectionVideoListener mHomeRecentAdapterListener;

    public HomeRecentAdapter(Context context, String shelfName,
                             CollectionVideoListener collectionVideoListener) {
        // The device form is resolved once here and kept by the base class as mDeviceForm, which
        // the thumbnail ratio reads later.
        super(DeviceFormUtils.getDeviceForm(context));
        this.mShelfName = shelfName;
        this.mContext = context;
        mHomeRecentAdapterListener = collectionVideoListener;
    }

    // shows get a square thumbnail except on tablets, everything else is 16:9
    private static float getThumbnailImageRatio(DeviceType deviceForm, IContentModel model) {
        // Example: a Show on a phone gets 1.0, so a 300 px row gets a 300 px image; a Video on a
        // phone, or any item on a tablet, gets 0.5625.
        return deviceForm != DeviceType.Tablet && model instanceof Show
                ? SHOW_THUMBNAIL_IMAGE_RATIO_PHONE : THUMBNAIL_IMAGE_RATIO_TABLET;
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // One listener is made per created holder, and it holds no position, so each callback
        // looks up its item again from the position it is handed.
        HomeRecentClickListener clickListener = new HomeRecentClickListener() {
            @Override
            public final void onItemClick(int position) {
                CollectionItem item = getItem(position);
                // A position with no item ends the click with no analytics and no callback.
                if (item == null) {
                    return;
                }
                String momentPath = "";
                String videoDetails = "";
                // The VIDEO type is taken to mean the wrapped item is a Video; the casts below
                // throw ClassCastException otherwise.
                if (item.getTypeEnum() == TypeEnum.VIDEO) {
                    String showName = ((Video) item.getItem()).getShowName();
                    momentPath = ((Video) item.getItem()).getPrimaryNetworkCode()
                            + mContext.getString(R.string.analytics_pageview_show_page) + showName;
                    videoDetails = showName + "," + item.getItem().getName();
                    // Example: show "Deep Sea" with episode "Part 1", clicked at position 3 on
                    // shelf "Recent", gives the screen-type string followed by "|recent|3|Deep
                    // Sea,Part 1".
                    videoDetails =
                            String.format("%s|%s|%s|%s",
                                    mContext.getString(R.string.analytics_screentype_network_feature),
                                    mShelfName.toLowerCase(),
                                    position,
                                    videoDetails);
                } else {
                    // For non-video items the moment path is built from the current network code.
                    // When no current network is selected, the code part is left empty.
                    momentPath = (NetworkRepository.getInstance().getCurrentNetwork() != null
                            ? NetworkRepository.getInstance().getCurrentNetwork().getCode() : "")
                            + mContext.getString(R.string.analytics_pageview_curated_list) + item.getItem().getName();
                    // For non-video items the last field of the details string holds only the
                    // item's name.
                    videoDetails = item.getItem().getName();
                    videoDetails =
                            String.format("%s|%s|%s|%s",
                                    mContext.getString(R.string.analytics_screentype_network_feature),
                                    mShelfName.toLowerCase(),
                                    position,
                                    videoDetails);
                }

                if (item != null) {
                    // The analytics event is built from the details and path chosen above and is
                    // sent before the item is handed to the listener.
                    AnalyticsManager.EventData eventData = AnalyticsManager.EventData.createNavClickEvent(mContext,
                            videoDetails, momentPath);
                    AnalyticsManager.trackEventData(eventData);

                    mHomeRecentAdapterListener.onCollectionItemClicked(item);
                }
            }

            @Override
            public final void onVideoClick(int position) {
                CollectionItem collectionItem = getItem(position);
                // A null wrapper or null content is ignored; otherwise the content is cast to
                // Video, which throws if it is another model.
                Video video = ((null == collectionItem) || (null == collectionItem.getItem())) ? null : (Video) collectionItem.getItem();

                if (null != video) {
                    // The holder's watchlist-add hook reaches here through onVideoClick and is
                    // forwarded as onWatchlistAdd.
                    mHomeRecentAdapterListener.onWatchlistAdd(video);
                }
            }

            @Override
            public final void onPlayClick(int position) {
                CollectionItem collectionItem = getItem(position);
                Video video = ((null == collectionItem) || (null == collectionItem.getItem())) ? null : (Video) collectionItem.getItem();

                if (null != video) {
                    // Watchlist removal reaches here through onPlayClick and is forwarded as
                    // onWatchlistRemove.
                    mHomeRecentAdapterListener.onWatchlistRemove(video);
                }
            }

            @Override
            public final void onLockClick(int position) {
                CollectionItem collectionItem = getItem(position);
                Video video = ((null == collectionItem) || (null == collectionItem.getItem())) ? null : (Video) collectionItem.getItem();

                if (null != video) {
                    // The info hook reaches here through onLockClick and is forwarded as
                    // onInfoClick.
                    mHomeRecentAdapterListener.onInfoClick(video);
                }
            }

        };

        RecyclerView.ViewHolder viewHolder;
        // This must match getItemViewType, which returns ContentType.SHOW - 1 for shows; every
        // other type, including manual and curated-list items, gets a video row.
        if (viewType == (ContentType.SHOW - 1)) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recent_show, viewGroup, false);
            viewHolder = new ShowViewHolder(view, clickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recent_video, viewGroup, false);
            viewHolder = new VideoViewHolder(view, clickListener);
        }
        return viewHolder;
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int positionInAdapter) {
        CollectionItem collectionItem = getItem(positionInAdapter);
        // Positions with no item are skipped without touching the holder.
        if (collectionItem != null) {
            if (viewHolder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                IContentModel collectionVideo = collectionItem.getItem();
                videoViewHolder.bind(collectionVideo);
            } else if (viewHolder instanceof ShowViewHolder) {
                final ShowViewHolder showViewHolder = (ShowViewHolder) viewHolder;
                // A ShowViewHolder is created only for the view type that getItemViewType gives to
                // Show items, so this cast matches.
                final Show show = (Show) collectionItem.getItem();
                // Posted to the UI handler so it runs after this bind returns, and the thumbnail's
                // width read then picks the image size.
                getUiHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        // set image
                        String imageHref = show.getImageHref(RelEnum.IMAGE_16x9,
                            showViewHolder.mShowThumbnail.getWidth());
                        ImageLoader.loadImageWithPlaceholder(showViewHolder.itemView.getContext(),
                            imageHref, showViewHolder.mShowThumbnail, R.drawable.loading_16_x_9);

                        // set logo
                        if (NetworkRepository.getInstance().getCurrentNetwork() == null &&
                                show.getPrimaryNetwork() != null &&
                                DiscoveryApplication.hasMultipleItems()) {
                            showViewHolder.mNetworkLogo.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(showViewHolder.itemView.getContext(),
                                show.getPrimaryNetwork().getLogoColorUrl(),
                                showViewHolder.mNetworkLogo);
                        } else {
                            showViewHolder.mNetworkLogo.setVisibility(View.GONE);
                        }
                    }
                });

                // Posted separately; it sizes the whole row from the row's own width at the time
                // it runs.
                getUiHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        // set layout params
                        float imageRatio = getThumbnailImageRatio(mDeviceForm, show);
                        int extraHeight = showViewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.row_recent_show_extra_height);
                        int width = showViewHolder.itemView.getWidth();
                        // Example: a show on a phone with width 300 px and an extra height of 60
                        // px gets 60 + (int)(1.0 * 300) = 360 px; on a tablet at 400 px it gets 60
                        // + 225 = 285 px.
                        int height = extraHeight + (int) (imageRatio * showViewHolder.itemView.getWidth());
                        ViewGroup.LayoutParams layoutParams = showViewHolder.itemView.getLayoutParams();
                        if (layoutParams == null) {
                            // no layout params set yet, create new ones
                            layoutParams = new RecyclerView.LayoutParams(width, height);
                        } else {
                            layoutParams.width = width;
                            layoutParams.height = height;
                        }
                        // Setting the params again makes the row lay out with the computed size.
                        showViewHolder.itemView.setLayoutParams(layoutParams);
                    }
                });

                // The name is set right away during bind, unlike the posted image and size work.
                showViewHolder.mShowNameTextView.setText(show.getName());
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The base class yields 100 for a regular item; any other value is returned unchanged.
        int viewType = super.getItemViewType(position);
        if (viewType == 100) {
            // Null content, or content of no listed kind, falls back to VIDEO.
            viewType = ContentType.VIDEO;
            CollectionItem collectionItem = getItem(position);
            if (collectionItem != null) {
                IContentModel item = collectionItem.getItem();
                if (item instanceof Show) {
                    // Example: a Show item ends as ContentType.SHOW - 1, the value
                    // createItemViewHolder tests for.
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

    /**
     * Row for a Show with a thumbnail, a name and an optional network logo; its views are
     * package-visible so the adapter's posted runnables can fill them.
     */
    final class ShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomImageView mShowThumbnail;
        TextView mShowNameTextView;
        ImageView mNetworkLogo;
        private HomeRecentClickListener mHomeRecentViewHolderClickListener;

        public ShowViewHolder(View view, HomeRecentClickListener homeRecentViewHolderClickListener) {
            super(view);
            mHomeRecentViewHolderClickListener = homeRecentViewHolderClickListener;
            // Set basic click listeners
            view.setOnClickListener(this);

            // Set up references to views
            mShowThumbnail = (CustomImageView) view.findViewById(R.id.img_show_thumbnail);
            mNetworkLogo = (ImageView) view.findViewById(R.id.img_network_logo);
            mShowNameTextView = (TextView) view.findViewById(R.id.txt_show_name);
        }

        @Override
        public final void onClick(View view) {
            // getAdapterPosition() is read at click time, so the current position is used rather
            // than the one at bind.
            mHomeRecentViewHolderClickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Bridge from view holders to the adapter, where each method takes an adapter position;
     * onVideoClick, onPlayClick and onLockClick carry a video row's watchlist-add,
     * watchlist-remove and info actions.
     */
    private interface HomeRecentClickListener {
        void onItemClick(int position);

        void onVideoClick(int position);

        void onPlayClick(int position);

        void onLockClick(int position);
    }

    /**
     * Row for videos and also curated lists; the info button and progress bar it uses come from
     * WatchlistViewHolder.
     */
    private final class VideoViewHolder extends WatchlistViewHolder implements View.OnClickListener {
        private CustomImageView mVideoThumbnail;
        private TextView mVideoNameTextView;
        private TextView mSeasonEpisodeTextView;
        private TextView mDurationTextView;
        private ImageButton mPlayLockButton;
        private ImageView mNetworkLogo;

        private HomeRecentClickListener mHomeRecentViewHolderClickListener;

        public VideoViewHolder(final View view, HomeRecentClickListener homeRecentViewHolderClickListener) {
            super(view);
            mHomeRecentViewHolderClickListener = homeRecentViewHolderClickListener;
            // Set basic click listeners
            view.setOnClickListener(this);

            // Set up references to views
            mVideoThumbnail = (CustomImageView) view.findViewById(R.id.img_video_thumbnail);
            mNetworkLogo = (ImageView) view.findViewById(R.id.img_network_logo);
            mVideoNameTextView = (TextView) view.findViewById(R.id.txt_video_name);
            mSeasonEpisodeTextView = (TextView) view.findViewById(R.id.txt_season_episode_numbers);
            mDurationTextView = (TextView) view.findViewById(R.id.txt_duration_label);
            mPlayLockButton = (ImageButton) view.findViewById(R.id.btn_play_lock);
            // The play/lock button shares the row's click handler, so tapping it counts as an item
            // click.
            mPlayLockButton.setOnClickListener(this);
        }

        @Override
        protected final void onWatchlistAdded(int position) {
            // The base class reports a watchlist add here, and it is passed on through
            // onVideoClick.
            mHomeRecentViewHolderClickListener.onVideoClick(position);
        }

        @Override
        protected final void onWatchlistRemoved(int position) {
            mHomeRecentViewHolderClickListener.onPlayClick(position);
        }

        @Override
        protected final void onInfoClicked(int position) {
            mHomeRecentViewHolderClickListener.onLockClick(position);
        }

        @Override
        public final void onClick(View view) {
            mHomeRecentViewHolderClickListener.onItemClick(getAdapterPosition());
        }

        /**
         * Fills the row for a Video or a Curatedlist, with the image, logo and size steps posted
         * to run later.
         */
        public final void bind(final IContentModel model) {
            Video video = null;
            Curatedlist curatedlist = null;
            // The overlay and duration are cleared first because holders are reused across items;
            // only the clip branch turns the duration back on.
            super.hideOverlay();
            mDurationTextView.setVisibility(View.GONE);

            if (model instanceof Video) {
                video = (Video) model;
            } else if (model instanceof Curatedlist) {
                curatedlist = (Curatedlist) model;
            }

            final IContentModel finalModel = model; // for use below

            // The image and logo follow the same rules as the show row, but this one reads the
            // row's own thumbnail and logo views.
            getUiHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // set image
                    String imageHref = finalModel.getImageHref(RelEnum.IMAGE_16x9,
                            mVideoThumbnail.getWidth());
                    ImageLoader.loadImageWithPlaceholder(itemView.getContext(),
                            imageHref, mVideoThumbnail, R.drawable.loading_16_x_9);

                    // set logo
                    if (NetworkRepository.getInstance().getCurrentNetwork() == null &&
                            finalModel.getPrimaryNetwork() != null &&
                            DiscoveryApplication.hasMultipleItems()) {
                        mNetworkLogo.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(itemView.getContext(),
                                finalModel.getPrimaryNetwork().getLogoColorUrl(),
                                mNetworkLogo);
                    } else {
                        mNetworkLogo.setVisibility(View.GONE);
                    }
                }
            });

            final IContentModel finalModel1 = model;
            getUiHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // set layout params
                    float imageRatio = getThumbnailImageRatio(HomeRecentAdapter.this.mDeviceForm, finalModel1);
                    int extraHeight = itemView.getResources().getDimensionPixelSize(R.dimen.row_recent_video_extra_height);
                    int width = itemView.getWidth();
                    int height = extraHeight + (int) (imageRatio * itemView.getWidth());
                    // Resizing is skipped on phones, so phone video rows keep their current layout
                    // params; e.g. a tablet row 400 px wide gets the extra height plus 225 px.
                    if (!isPhone()) {
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        if (layoutParams == null) {
                            // no layout params set yet, create new ones
                            layoutParams = new RecyclerView.LayoutParams(width, height);
                        } else {
                            layoutParams.width = width;
                            layoutParams.height = height;
                        }
                        itemView.setLayoutParams(layoutParams);
                    }
                }
            });

            if (model instanceof Video) {
                mInfoButton.setVisibility(View.VISIBLE);
                if (video.getTypeEnum() == TypeEnum.STUNT) {
                    // a stunt shows its own name and hides the season/episode line
                    mVideoNameTextView.setText(video.getName());
                    mSeasonEpisodeTextView.setVisibility(View.GONE);
                } else if (video.getTypeEnum() == TypeEnum.CLIP) {
                    // A clip puts its show name on the first line and its own name on the second.
                    mVideoNameTextView.setText(video.getShowName());
                    mSeasonEpisodeTextView.setText(video.getName());
                    mSeasonEpisodeTextView.setVisibility(View.VISIBLE);
                    // A clip hides its info button; every video bind shows it again first.
                    mInfoButton.setVisibility(View.INVISIBLE);

                    // a clip shows its duration instead of the info button
                    mDurationTextView.setText(DateUtils.formatDurationShort(video.getDurationMilliseconds()));
                    mDurationTextView.setVisibility(View.VISIBLE);
                } else {
                    mVideoNameTextView.setText(video.getShowName());
                    mSeasonEpisodeTextView.setText(video.getSeasonEpisodeNumbers());
                    mSeasonEpisodeTextView.setVisibility(View.VISIBLE);
                }

                // The resume position is a fraction: 0.375 gives progress round(37.5) = 38, while
                // zero or below hides the bar.
                if (video.getResumePositionPercent() > 0f) {
                    mVideoProgressBar.setProgress(Math.round(video.getResumePositionPercent() * 100));
                    mVideoProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mVideoProgressBar.setVisibility(View.GONE);
                }

                // Set the Play Lock bitmap based on play/auth state
                Drawable drawable;
                // With a play link the play icon is tinted with the primary color; without one, a
                // signed-in affiliate gets the untinted button_lock_no_authz icon and no affiliate
                // gets a tinted button_lock_no_auth icon.
                if (video.getPlayLinkHref() != null) {
                    drawable = itemView.getContext().getResources().getDrawable(R.drawable.button_play);
                    mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(drawable, ColorHelper.getPrimaryColor()));
                } else {
                    drawable = itemView.getContext().getResources().getDrawable(AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext()) != null ? R.drawable.button_lock_no_authz : R.drawable.button_lock_no_auth);
                    if (AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext()) != null) {
                        mPlayLockButton.setImageDrawable(drawable);
                    } else {
                        mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(drawable, ColorHelper.getPrimaryColor()));
                    }
                }
                // Video names get one line, while curated-list names below get two.
                mVideoNameTextView.setMaxLines(1);
            } else {
                // This branch reads the name from the Curatedlist and hides the season line,
                // play/lock button, info button and progress bar.
                mVideoNameTextView.setText(curatedlist.getName());
                mVideoNameTextView.setMaxLines(2);
                mSeasonEpisodeTextView.setVisibility(View.GONE);
                mPlayLockButton.setVisibility(View.GONE);
                mInfoButton.setVisibility(View.GONE);
                mVideoProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
