/*
 * Shows a shelf of in-progress content as RecyclerView rows, built on FooterHeaderAdapter, which
 * supplies item lookup, the device form and a UI handler. createItemViewHolder inflates each row
 * and gives it a click listener. On a click, the listener reads the item at the clicked adapter
 * position, sends navigation analytics and passes the item, or the video it wraps, to the
 * MyVideosListener. bindItemViewHolder passes each item's content model to the view holder. The
 * holder sets titles, progress and the play or lock button at once. It posts the image load and
 * the row sizing to the UI handler so they run after the current message, when the row may already
 * have a measured width.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.adapter.WatchlistViewHolder;
import com.veltavo.discoverygo.types.ContentType;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.MyVideosListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.myvideos.MyVideosContentItem;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

public final class ContinueWatchingAdapter extends FooterHeaderAdapter<MyVideosItem> {

    /**
     * Each ratio is thumbnail height over width: 0.5625 is 9/16, a 16:9 frame, and 1.0 is square.
     * For example, a 640 px wide row at 0.5625 gets a 360 px thumbnail.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.5625f;
    private static final float VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE = 0.5625f; // landscape viewholders
    private static final float SHOW_THUMBNAIL_IMAGE_RATIO_PHONE = 1.0f; // square viewholders

    private String TAG = TagUtils.getTag(this.getClass());

    /**
     * Used only to resolve analytics strings; the view holder takes images and drawables from each
     * item view's own context.
     */
    private final Context mContext;
    private MyVideosListener mHomeContinueWatchingAdapterListener;

    /**
     * Lowercased into every screen-type analytics string, so it must be non-null or item clicks
     * throw.
     */
    private final String mShelfName;

    /**
     * Interface definition for a callback to be invoked when a view is clicked.
     */
    private interface ContinueWatchingClickListener {
        /**
         * Called when an item is clicked
         *
         * @param contentPosition The position of the item in the collection
         */
        void onItemClicked(int contentPosition);

        void onLockClicked(int position);

        void onPlayClicked(int position);

        void onMoreInfoClicked(int position);
    }

    /**
     * The device form is worked out from the context and handed to the base adapter; the view
     * holder later tests mDeviceForm, isPhone() and so on against it.
     */
    public ContinueWatchingAdapter(Context context, String shelfName, MyVideosListener listener) {
        super(DeviceFormUtils.getDeviceForm(context));
        mShelfName = shelfName;
        mContext = context;
        mHomeContinueWatchingAdapterListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // One listener is created per inflated row. Each callback looks the item up by the
            // position it is given, so it stays correct after the holder is recycled for other
            // data.
            ContinueWatchingClickListener clickListener = new ContinueWatchingClickListener() {
                @Override
                public void onItemClicked(int position) {
                    MyVideosItem myVideosItem = getItem(position);
                    if (myVideosItem == null) {
                        return;
                    }
                    // Both branches build screenType from four pipe-separated fields: feature
                    // label, lowercased shelf name, position and item label. For shelf "Continue
                    // Watching", position 2, show "Deep Sea" and video "Ep 1", it becomes
                    // "<feature>|continue watching|2|Deep Sea,Ep 1".
                    String pageView;
                    String screenType;
                    // The casts to Video rely on getItem() being a Video whenever the item's type
                    // enum is VIDEO.
                    if (myVideosItem.getTypeEnum() == TypeEnum.VIDEO) {
                        String showName = ((Video) myVideosItem.getItem()).getShowName();
                        pageView = ((Video) myVideosItem.getItem()).getPrimaryNetworkCode()
                                + mContext.getString(R.string.analytics_pageview_show_page) + showName;
                        screenType = String.format("%s|%s|%s|%s",
                                        mContext.getString(R.string.analytics_screentype_network_feature),
                                        mShelfName.toLowerCase(), position,
                                        showName + "," + myVideosItem.getItem().getName());
                    } else {
                        // With no network selected, non-video clicks report the curated list
                        // without a network code.
                        pageView = (NetworkRepository.getInstance().getCurrentNetwork() != null
                                ? NetworkRepository.getInstance().getCurrentNetwork().getCode() : "")
                                + mContext.getString(R.string.analytics_pageview_curated_list)
                                + myVideosItem.getItem().getName();
                        screenType = String.format("%s|%s|%s|%s",
                                        mContext.getString(R.string.analytics_screentype_network_feature),
                                        mShelfName.toLowerCase(), position,
                                        myVideosItem.getItem().getName());
                    }

                    if (myVideosItem != null) {
                        // Tracking is sent before the listener runs, so the event is recorded
                        // before any navigation the listener starts.
                        AnalyticsManager.trackEventData(
                                AnalyticsManager.EventData.createNavClickEvent(mContext, screenType,
                                        pageView));
                        mHomeContinueWatchingAdapterListener.onItemSelected(myVideosItem);
                    }
                }

                @Override
                public void onLockClicked(int position) {
                    MyVideosItem myVideosItem = getItem(position);
                    Video video = null;
                    if (myVideosItem != null && myVideosItem.getItem() != null) {
                        MyVideosContentItem item = (MyVideosContentItem) myVideosItem.getItem();
                        if (item.getItem() != null) {
                            video = (Video) item.getItem();
                        }
                    }
                }

                @Override
                public void onPlayClicked(int position) {
                    // Play fires only when the item wraps a MyVideosContentItem whose inner item
                    // is non-null. The cast requires any non-null item here to be a
                    // MyVideosContentItem, otherwise it throws ClassCastException.
                    MyVideosItem myVideosItem = getItem(position);
                    Video video = null;
                    if (myVideosItem != null && myVideosItem.getItem() != null) {
                        MyVideosContentItem item = (MyVideosContentItem) myVideosItem.getItem();
                        if (item.getItem() != null) {
                            video = (Video) item.getItem();
                        }
                    }

                    if (video != null) {
                        mHomeContinueWatchingAdapterListener.onPlayVideo(video);
                    }
                }

                @Override
                public void onMoreInfoClicked(int position) {
                    MyVideosItem myVideosItem = getItem(position);

                    Video video = null;
                    if (myVideosItem != null && myVideosItem.getItem() != null) {
                        MyVideosContentItem item = (MyVideosContentItem) myVideosItem.getItem();
                        if (item.getItem() != null) {
                            video = (Video) item.getItem();
                        }
                    }
                }
            };

            // attachToRoot is false because the RecyclerView attaches the row itself.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recent_video, parent, false);

            return new ContinueWatchingViewHolder(root, clickListener);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyVideosItem myVideosItem = getItem(position);
        if (myVideosItem != null) {
            if (holder instanceof ContinueWatchingViewHolder) {
                ((ContinueWatchingViewHolder) holder).bindContent(myVideosItem.getItem());
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // A base view type of 100 is reported as one less than ContentType.VIDEO; every other
        // value passes through unchanged.
        int viewType = super.getItemViewType(position);
        return viewType == 100 ? ContentType.VIDEO - 1 : viewType;
    }

    /**
     * Holds the row's child views, found once in the constructor. It uses mInfoButton,
     * mVideoProgressBar, hideOverlay and the watchlist and info callbacks from
     * WatchlistViewHolder.
     */
    private final class ContinueWatchingViewHolder extends WatchlistViewHolder implements View.OnClickListener {
        private ContinueWatchingClickListener mHomeContinueWatchingViewHolderClickListener;
        private CustomImageView mVideoThumbnail;
        private ImageView mNetworkLogo;
        private FrameLayout mThumbnail;
        private ImageButton mPlayLockButton;
        private TextView mVideoNameTextView;
        private TextView mSeasonEpisodeTextView;
        private TextView mDurationTextView;

        public ContinueWatchingViewHolder(View itemView, ContinueWatchingClickListener listener) {
            super(itemView);

            mHomeContinueWatchingViewHolderClickListener = listener;

            itemView.setOnClickListener(this);

            mVideoThumbnail = (CustomImageView) itemView.findViewById(R.id.img_video_thumbnail);
            mNetworkLogo = (ImageView) itemView.findViewById(R.id.img_network_logo);
            mVideoNameTextView = (TextView) itemView.findViewById(R.id.txt_video_name);
            mSeasonEpisodeTextView = (TextView) itemView.findViewById(R.id.txt_season_episode_numbers);
            mDurationTextView = (TextView) itemView.findViewById(R.id.txt_duration_label);
            mThumbnail = (FrameLayout) itemView.findViewById(R.id.layout_thumbnail);

            // The button shares the row's onClick, which ignores the clicked view, so tapping it
            // does the same as tapping the row.
            mPlayLockButton = (ImageButton) itemView.findViewById(R.id.btn_play_lock);
            mPlayLockButton.setOnClickListener(this);
        }

        @Override
        protected void onWatchlistAdded(int position) {
            mHomeContinueWatchingViewHolderClickListener.onLockClicked(position);
        }

        @Override
        protected void onWatchlistRemoved(int position) {

            mHomeContinueWatchingViewHolderClickListener.onMoreInfoClicked(position);

        }

        @Override
        protected void onInfoClicked(int position) {
            mHomeContinueWatchingViewHolderClickListener.onPlayClicked(position);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's current position even if the list has shifted
            // since this row was bound.
            mHomeContinueWatchingViewHolderClickListener.onItemClicked(getAdapterPosition());
        }

        public void bindContent(final IContentModel model) {
            // Clears any overlay left from this holder's previous binding before new content is
            // shown.
            super.hideOverlay();

            // video stays null for anything other than a Video or a MyVideosContentItem that wraps
            // one; the final else branch then hides every playback control.
            Video video = null;
            if (model instanceof Video) {
                video = (Video) model;
            } else if (model instanceof MyVideosContentItem && ((MyVideosContentItem) model).getItem() instanceof Video) {
                video = (Video) ((MyVideosContentItem) model).getItem();
            }

            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A width of 0 means the image has not been laid out yet. The frame's minimum
                    // width is used instead, so the image URL still asks for a sized image.
                    int imageWidth = mVideoThumbnail.getWidth() == 0 ? mThumbnail.getMinimumWidth() : mVideoThumbnail.getWidth();
                    String imageUrl = model.getImageHref(RelEnum.IMAGE_16x9, imageWidth);
                    ImageLoader.loadImageWithPlaceholder(itemView.getContext(), imageUrl, mVideoThumbnail, R.drawable.loading_16_x_9);

                    // We only display the channel if we aren't filtered by a channel and if there was more than one network.
                    if (NetworkRepository.getInstance().getCurrentNetwork() == null && model.getPrimaryNetwork() != null && DiscoveryApplication.hasMultipleItems()) {
                        mNetworkLogo.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(itemView.getContext(), model.getPrimaryNetwork().getLogoColorUrl(), mNetworkLogo);
                    } else {
                        mNetworkLogo.setVisibility(View.GONE);
                    }
                }
            });

            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // On phones a Show gets a square thumbnail and everything else gets 16:9; on
                    // tablets every thumbnail is 16:9.
                    float imageRatio = VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE;
                    if (mDeviceForm != DeviceType.Tablet) {
                        if (model instanceof Show) {
                            imageRatio = SHOW_THUMBNAIL_IMAGE_RATIO_PHONE;
                        }
                    } else {
                        imageRatio = THUMBNAIL_IMAGE_RATIO_TABLET;
                    }

                    int extraHeight = itemView.getResources().getDimensionPixelSize(R.dimen.row_recent_video_extra_height);
                    int width = itemView.getWidth();
                    // For example, a tablet row 720 px wide gets 0.5625 × 720 = 405 px of
                    // thumbnail plus the extra-height dimension for the text below.
                    int thumbnailHeight = (int) (imageRatio * itemView.getWidth());
                    int height = thumbnailHeight + extraHeight;

                    // Only non-phone forms get an explicit size; phone rows keep the height of the
                    // inflated layout.
                    if (!isPhone()) {
                        ViewGroup.LayoutParams lp = itemView.getLayoutParams();

                        if (lp == null) {
                            lp = new RecyclerView.LayoutParams(width, height);
                        } else {
                            lp.width = width;
                            lp.height = height;
                        }
                        itemView.setLayoutParams(lp);
                    }
                }
            });

            // Duration is hidden by default and shown again only for clips, so a recycled row
            // never keeps a stale duration.
            mDurationTextView.setVisibility(View.GONE);
            if (video != null) {
                mPlayLockButton.setVisibility(View.VISIBLE);
                mInfoButton.setVisibility(View.VISIBLE);
                // Stunts show only their name. Clips show the show name, the clip name and a
                // duration, with the info button made invisible but still taking space. Other
                // videos show the show name and season/episode numbers.
                if (video.getTypeEnum() == TypeEnum.STUNT) {
                    mVideoNameTextView.setText(video.getName());
                    mSeasonEpisodeTextView.setVisibility(View.GONE);
                } else if (video.getTypeEnum() == TypeEnum.CLIP) {
                    mVideoNameTextView.setText(video.getShowName());
                    mSeasonEpisodeTextView.setText(video.getName());
                    mSeasonEpisodeTextView.setVisibility(View.VISIBLE);

                    mInfoButton.setVisibility(View.INVISIBLE);
                    mDurationTextView.setText(DateUtils.formatDurationShort(video.getDurationMilliseconds()));
                    mDurationTextView.setVisibility(View.VISIBLE);
                } else {
                    mVideoNameTextView.setText(video.getShowName());
                    mSeasonEpisodeTextView.setText(video.getSeasonEpisodeNumbers());
                    mSeasonEpisodeTextView.setVisibility(View.VISIBLE);
                }

                // The resume position is treated as a fraction of the video: 0.425 becomes a
                // progress of 43. Zero or below hides the bar.
                if (video.getResumePositionPercent() > 0f) {
                    mVideoProgressBar.setProgress(Math.round(video.getResumePositionPercent() * 100f));
                    mVideoProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mVideoProgressBar.setVisibility(View.GONE);
                }

                Drawable buttonPlay;
                // With a play link, the play icon is tinted with the primary color. Without one, a
                // lock is shown: signed in to an affiliate gives the no-authz lock untinted,
                // otherwise the no-auth lock is tinted.
                if (video.getPlayLinkHref() != null) {
                    buttonPlay = itemView.getContext().getResources().getDrawable(R.drawable.button_play);

                    mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(buttonPlay,
                            ColorHelper.getPrimaryColor()));
                } else {
                    buttonPlay = itemView.getContext().getResources().getDrawable(AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext()) != null ? R.drawable.button_lock_no_authz : R.drawable.button_lock_no_auth);

                    if (AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext()) != null) {
                        mPlayLockButton.setImageDrawable(buttonPlay);
                    } else {
                        mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(buttonPlay,
                                ColorHelper.getPrimaryColor()));
                    }
                }
                // Video titles get one line because a subtitle line sits below them; other content
                // may use two.
                mVideoNameTextView.setMaxLines(1);
            } else {
                mVideoNameTextView.setMaxLines(2);
                mSeasonEpisodeTextView.setVisibility(View.GONE);
                mPlayLockButton.setVisibility(View.GONE);
                mInfoButton.setVisibility(View.GONE);
                mVideoProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
