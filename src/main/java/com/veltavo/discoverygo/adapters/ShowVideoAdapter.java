/*
 * Feeds a RecyclerView with video rows for a show, on top of FooterHeaderAdapter, whose getItem,
 * isTablet and mDeviceForm it uses. createItemViewHolder picks a full or embedded row layout from
 * the display type given at construction and wraps it in a tablet or phone holder.
 * bindItemViewHolder passes the video at each position to that holder's bindVideo. Row clicks and
 * watchlist callbacks go through a private VideoClickListener, which looks up the video by adapter
 * position and forwards it to the ShowVideoActionListener.
 */
package com.veltavo.discoverygo.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.adapter.WatchlistViewHolder;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.ShowVideoActionListener;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.scigo.R;

public final class ShowVideoAdapter extends FooterHeaderAdapter<Video> {
    /**
     * Height-to-width ratio of 9:16, the starting value in the row-resize task and the result for
     * full tablet rows when mDeviceForm is Tablet.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.5625f;
    /**
     * Square ratio, used only for full rows when isTablet() is true but mDeviceForm is not
     * DeviceType.Tablet.
     */
    private static final float VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE = 1f;
    /**
     * Receives the selected, added, shared and played videos; it is called without a null check,
     * so it must be non-null.
     */
    private ShowVideoActionListener mShowVideoAdapterListener;
    /**
     * One of the ExtraDisplayType values. DISPLAY_FULL selects the full row layout, the clickable
     * play/lock button, the description and the square tablet image; any other value gives the
     * embedded form.
     */
    private int mExtraDisplayType;

    /**
     * Constructor for Video Adapter
     *
     * @param deviceForm The current device form
     */
    public ShowVideoAdapter(DeviceType deviceForm,
                            ShowVideoActionListener listener,
                            int extraDisplayType) {
        super(deviceForm);
        mExtraDisplayType = extraDisplayType;
        mShowVideoAdapterListener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                              int viewType) {
        // Built once per view holder; each callback resolves the video from the position at click
        // time rather than capturing it, so a rebound holder reports its current item, and null
        // items are ignored.
        final VideoClickListener videoClickListener = new VideoClickListener() {

            @Override
            public final void onItemClick(int position) {
                Video video = getItem(position);
                if (video != null) {
                    mShowVideoAdapterListener.onVideoSelected(video);
                }
            }

            @Override
            public final void onInfoClick(int position) {
                Video video = getItem(position);
                if (video != null) {
                    mShowVideoAdapterListener.onVideoAdded(video);
                }
            }

            @Override
            public final void onShareClick(int position) {
                Video video = getItem(position);
                if (video != null) {
                    mShowVideoAdapterListener.onVideoShared(video);
                }
            }

            @Override
            public final void onDownloadClick(int position) {
                Video video = getVideoAt(position);
                if (video != null) {
                    mShowVideoAdapterListener.onVideoPlayed(video);
                }
            }
        };
        // create view holder
        View view = LayoutInflater.from(parent.getContext())
                .inflate((mExtraDisplayType == ExtraDisplayType.DISPLAY_FULL) ? R.layout.row_episode_extra : R.layout.row_episode_embedded_extra,
                        parent,
                        false);
        // Both holder types share all their logic in VideoViewHolder; the choice only steers the
        // instanceof dispatch in bindItemViewHolder.
        return (isTablet()) ? new TabletVideoViewHolder(view, videoClickListener) : new PhoneVideoViewHolder(view,
                videoClickListener);
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder,
                                            int position) {
        // A null video leaves the holder showing whatever it was last bound to.
        final Video video = getVideoAt(position);
        if (video != null) {
            if (holder instanceof TabletVideoViewHolder) {
                ((TabletVideoViewHolder) holder).bindVideo(video);
            } else if (holder instanceof PhoneVideoViewHolder) {
                ((PhoneVideoViewHolder) holder).bindVideo(video);
            }
        }
    }

    /**
     * Base row holder: it registers itself as click listener for the row and, in full mode, for
     * the play/lock button, and it turns WatchlistViewHolder callbacks into VideoClickListener
     * calls.
     */
    private abstract class VideoViewHolder extends WatchlistViewHolder
            implements
            View.OnClickListener
    {

        private VideoClickListener mShowVideoViewHolderClickListener;

        protected RelativeLayout mRootView;
        protected TextView mExtraTitleTextView;
        protected TextView mExtraDescriptionTextView;
        protected TextView mDurationTextView;
        private ImageView mVideoThumbnail;
        private ImageButton mPlayLockButton;

        public VideoViewHolder(View itemView, final VideoClickListener videoClickListener) {
            super(itemView);

            // bind widget
            mRootView = (RelativeLayout) itemView.findViewById(R.id.row_show_container);
            mShowVideoViewHolderClickListener = videoClickListener;
            itemView.setOnClickListener(this);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
            mExtraTitleTextView = (TextView) itemView.findViewById(R.id.txt_extra_label);
            mExtraDescriptionTextView = (TextView) itemView.findViewById(R.id.txt_extra_description);
            mDurationTextView = (TextView) itemView.findViewById(R.id.txt_duration_label);
            mPlayLockButton = (ImageButton) itemView.findViewById(R.id.btn_play_lock);
            // Only full rows make the button clickable; in the embedded form a tap on the button
            // is not handled by this holder.
            if (mExtraDisplayType == ExtraDisplayType.DISPLAY_FULL) {
                mPlayLockButton.setOnClickListener(this);
            }
        }

        /**
         * Both branches call onItemClick, so the play/lock button and the rest of the row behave
         * the same: the video is selected.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_play_lock:
                    mShowVideoViewHolderClickListener.onItemClick(getAdapterPosition());
                    break;
                default:
                    mShowVideoViewHolderClickListener.onItemClick(getAdapterPosition());
                    break;
            }
        }

        /**
         * Routing: watchlist add goes to onInfoClick, which calls onVideoAdded; remove goes to
         * onShareClick, which calls onVideoShared; info goes to onDownloadClick, which calls
         * onVideoPlayed.
         */
        @Override
        protected final void onWatchlistAdded(int position) {
            mShowVideoViewHolderClickListener.onInfoClick(position);
        }

        @Override
        protected final void onWatchlistRemoved(int position) {
            mShowVideoViewHolderClickListener.onShareClick(position);
        }

        @Override
        protected final void onInfoClicked(int position) {
            mShowVideoViewHolderClickListener.onDownloadClick(position);
        }

        public void bindVideo(final Video video) {
            // The overlay is reset before new content is shown, because this holder may be
            // recycled from another video.
            super.hideOverlay();

            // load thumbnail
            getUiHandler().post(
                    new Runnable() {

                        @Override
                        public final void run() {
                            // Width is read inside the posted task because a view that has not
                            // been laid out yet reports width 0; getImageHref gets it as the
                            // maximum image width.
                            int maxWidth = mVideoThumbnail.getWidth();
                            RelEnum relEnum = RelEnum.IMAGE_16x9;
                            int placeholder = R.drawable.loading_16_x_9;
                            // Full rows on tablets request the 1x1 image with a square
                            // placeholder; every other case uses 16x9.
                            if (mExtraDisplayType == ExtraDisplayType.DISPLAY_FULL && isTablet()) {
                                relEnum = RelEnum.IMAGE_1x1;
                                placeholder = R.drawable.loading_1_x_1;
                            }
                            String url = video.getImageHref(relEnum, maxWidth);
                            ImageLoader.loadImageWithPlaceholder(itemView.getContext(), url, mVideoThumbnail, placeholder);
                        }
                    });

            // resize the row to the thumbnail ratio
            getUiHandler().post(
                    new Runnable() {

                        @Override
                        public final void run() {
                            // Every path ends at 0.5625 except full rows where isTablet() is true
                            // and mDeviceForm is not Tablet, which get 1. Example: a thumbnail 320
                            // px wide, ratio 0.5625 and extra height 48 px give a row height of 48
                            // + 180 = 228.
                            float thumbnailRatio = THUMBNAIL_IMAGE_RATIO_TABLET;
                            if (isTablet() && mExtraDisplayType == ExtraDisplayType.DISPLAY_FULL) {
                                if (mDeviceForm == DeviceType.Tablet) {
                                    thumbnailRatio = THUMBNAIL_IMAGE_RATIO_TABLET;
                                } else {
                                    thumbnailRatio = VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE;
                                }
                            } else {
                                thumbnailRatio = 9f / 16f;
                            }
                            int extraHeight = itemView.getResources().getDimensionPixelSize(R.dimen.row_show_video_extra_height);

                            // Full rows take the container's own width and embedded rows the
                            // thumbnail's width, but the height below always scales from the
                            // thumbnail width.
                            int width = 0;
                            if (mExtraDisplayType == ExtraDisplayType.DISPLAY_FULL) {
                                width = mRootView.getWidth();
                            } else {
                                width = mVideoThumbnail.getWidth();
                            }
                            int height = extraHeight + (int) (mVideoThumbnail.getWidth() * thumbnailRatio);

                            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                            // A view without layout params gets new RelativeLayout params;
                            // otherwise the existing ones are changed in place and set again so
                            // that the new size is requested.
                            if (params == null) {
                                params = new RelativeLayout.LayoutParams(width, height);
                            } else {
                                params.width = width;
                                params.height = height;
                            }
                            mRootView.setLayoutParams(params);
                        }
                    });

            // set play/lock button
            if (mExtraDisplayType == ExtraDisplayType.DISPLAY_FULL) {
                // Only full rows show the play/lock state and the description.
                Drawable drawable;
                // A play link marks the video as playable and gets the tinted play icon. Without
                // one a lock icon is shown: with a signed-in affiliate from AffiliateManager it is
                // the untinted no-authz lock, otherwise the primary-tinted no-auth lock.
                if (video.getPlayLinkHref() != null) {
                    // video can be played
                    drawable = itemView.getContext().getResources().getDrawable(R.drawable.button_play);
                    mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(drawable, ColorHelper.getPrimaryColor()));
                } else {
                    // video cannot be played so lock it
                    drawable = itemView.getContext()
                            .getResources()
                            .getDrawable((AffiliateManager.getInstance()
                                    .getSignedInAffiliate(itemView.getContext()) != null) ? R.drawable.button_lock_no_authz : R.drawable.button_lock_no_auth);
                    if (AffiliateManager.getInstance()
                            .getSignedInAffiliate(itemView.getContext()) != null) {
                        mPlayLockButton.setImageDrawable(drawable);
                    } else {
                        mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(drawable, ColorHelper.getPrimaryColor()));
                    }
                }

                mExtraDescriptionTextView.setText(video.getDescription().getStandard());

            }

            // set other labels
            mDurationTextView.setText(DateUtils.formatDurationShort(video.getDurationMilliseconds()));
            // Duration and title are set for both display types.
            mExtraTitleTextView.setText(video.getName());
        }
    }

    /**
     * The phone and tablet holders add nothing to VideoViewHolder; their types only steer
     * bindItemViewHolder.
     */
    private final class PhoneVideoViewHolder
            extends
            VideoViewHolder {

        public PhoneVideoViewHolder(View itemView, final VideoClickListener videoClickListener) {
            super(itemView, videoClickListener);
        }

        @Override
        public final void bindVideo(final Video video) {
            super.bindVideo(video);
        }
    }

    private final class TabletVideoViewHolder
            extends
            VideoViewHolder {

        public TabletVideoViewHolder(View itemView, final VideoClickListener videoClickListener) {
            super(itemView, videoClickListener);
        }

        @Override
        public final void bindVideo(final Video video) {
            super.bindVideo(video);
        }
    }

    /**
     * Bridge between the holders and the adapter; the adapter's anonymous implementation maps each
     * method to one ShowVideoActionListener call.
     */
    private interface VideoClickListener {

        void onItemClick(int position);

        void onInfoClick(int position);

        void onShareClick(int position);

        void onDownloadClick(int position);

    }

    /**
     * Same lookup as getItem; every caller checks the result for null.
     */
    private Video getVideoAt(int position) {
        return getItem(position);
    }

    /**
     * Integer display-type constants passed to the constructor. Only DISPLAY_FULL is ever tested,
     * so DISPLAY_SHORT and any other number give the embedded form.
     */
    public static final class ExtraDisplayType {
        public static final int DISPLAY_SHORT = 1;
        public static final int DISPLAY_FULL = 2;
    }
}
