/*
 * Lists the videos in a curated list, each inside a CuratedlistItem, with a footer and a
 * per-device row layout. Tablets get a holder that also shows the description and wide details,
 * and phones get one that shows the license expiry. Each holder reports clicks by adapter position
 * to a callback built in createItemViewHolder. That callback turns the position back into the item
 * or its Video and calls the CuratedItemListener. Binding sizes each row from the thumbnail width
 * times a ratio set by device form, loads images, and picks a play or lock icon from the video's
 * play link and the signed-in affiliate.
 */
package com.veltavo.discoverygo.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.adapter.WatchlistViewHolder;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.listeners.CuratedItemListener;
import com.veltavo.discoverygo.models.api.CuratedlistItem;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

public final class CuratedlistAdapter extends FooterHeaderAdapter<CuratedlistItem> {

    /**
     * Height-to-width ratio for tablet thumbnails: a 640 px wide thumbnail gives 640 × 9/16 = 360
     * px before the extra row height is added.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 9f / 16f; // 16:9 aspect ratio
    /**
     * Phone thumbnails are square, so the row height is the thumbnail width plus the extra height.
     */
    private static final float VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE = 1f;

    private CuratedItemListener mCuratedlistVideoAdapterListener;

    /**
     * The device form goes to the base adapter; isTablet, isPhone and mDeviceForm in this class
     * come from there.
     */
    public CuratedlistAdapter(DeviceType form, CuratedItemListener listener) {
        super(form);
        mCuratedlistVideoAdapterListener = listener;
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own callback, which resolves the position only when a click
        // happens, so clicks follow the data that is current at that moment.
        CuratedlistViewHolderClickListener curatedlistVideoViewHolderClickListener = new CuratedlistViewHolderClickListener() {
            @Override
            public void onItemClick(int position) {
                CuratedlistItem curatedlistItem = getItem(position);
                if (curatedlistItem != null) {
                    mCuratedlistVideoAdapterListener.onCuratedlistItemSelected(curatedlistItem);
                }
            }

            @Override
            public void onVideoClick(int position) {
                Video video = getVideo(position);
                if (video != null) {
                    mCuratedlistVideoAdapterListener.onVideoSelected(video);
                }
            }

            @Override
            public void onVideoDetailClick(int position) {
                Video video = getVideo(position);
                if (video != null) {
                    mCuratedlistVideoAdapterListener.onVideoDetailSelected(video);
                }
            }

            // Only the play path reports CURATEDLIST_ERROR when no Video is found; the other video
            // callbacks drop the click.
            @Override
            public void onVideoPlayClick(int position) {
                Video video = getVideo(position);
                if (video != null) {
                    mCuratedlistVideoAdapterListener.onVideoPlaySelected(video);
                } else {
                    mCuratedlistVideoAdapterListener.onError(ErrorCode.CURATEDLIST_ERROR);
                }
            }


        };

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curatedlist_video, parent, false);
        // Both holder types inflate the same layout; only their binding of the description and
        // meta text differs.
        if (isTablet()) {
            return new DescriptionVideoViewHolder(view, curatedlistVideoViewHolderClickListener);
        }
        return new VideoViewHolder(view, curatedlistVideoViewHolderClickListener);
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Video video = getVideo(position);
        // Positions without a Video are not bound and keep whatever the recycled holder showed
        // before.
        if (video != null) {
            ((BaseVideoViewHolder) holder).bind(video);
        }
    }

    /**
     * Returns null when there is no item or the item has no payload; otherwise the payload is cast
     * to Video.
     */
    private Video getVideo(int position) {
        CuratedlistItem video = getItem(position);
        if (video != null && video.getItem() != null) {
            return (Video) video.getItem();
        }
        return null;
    }

    /**
     * This holder is shown when displaying in tablet format.  It shows the video description
     * and the wide details as meta data.
     */
    private final class DescriptionVideoViewHolder extends BaseVideoViewHolder {

        private TextView mDescriptionTextView;

        public DescriptionVideoViewHolder(View itemView, CuratedlistViewHolderClickListener curatedlistVideoViewHolderClickListener) {
            super(itemView, curatedlistVideoViewHolderClickListener);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.txt_video_description);
        }

        @Override
        public final void bind(Video video) {

            super.bind(video);

            // Calls super.bind first, then overwrites the meta text with the wide details rendered
            // from HTML.
            mDescriptionTextView.setText(video.getDescription().getStandard());
            mMetaDataTextView.setText(Html.fromHtml(video.getWideDetails(itemView.getContext())));
        }
    }

    /**
     * This holder is shown when displaying in phone format.  It shows the expiration date as meta data
     * and no description.
     */
    private final class VideoViewHolder extends BaseVideoViewHolder {

        public VideoViewHolder(View itemView, CuratedlistViewHolderClickListener curatedlistVideoViewHolderClickListener) {
            super(itemView, curatedlistVideoViewHolderClickListener);

        }

        @Override
        public final void bind(Video video) {
            super.bind(video);
            // The meta line shows an expiry string built from the license end date, rendered as
            // HTML.
            mMetaDataTextView.setText(Html.fromHtml(video.getExpirationDate(itemView.getContext(), video.getLicense().getEndDate())));
        }
    }

    /**
     * Interface class for the view holder to make him unaware of the adapter.
     */
    private interface CuratedlistViewHolderClickListener {
        void onItemClick(int position);

        void onVideoClick(int position);

        void onVideoPlayClick(int position);

        void onVideoDetailClick(int position);
    }

    /**
     * Base class for the video view holders as they share data.
     */
    private abstract class BaseVideoViewHolder extends WatchlistViewHolder implements View.OnClickListener {

        /**
         * Image view that houses the thumbnail.
         */
        private ImageView mVideoThumbnail;

        /**
         * Image view that houses the network logo.
         */
        private ImageView mNetworkLogo;

        /**
         * Text view that houses the show name.
         */
        private TextView mShowNameTextView;

        /**
         * Text view that houses the video name.
         */
        private TextView mVideoNameTextView;

        /**
         * Image button that represents the play lock button.
         */
        private ImageButton mPlayLockButton;

        /**
         * Text view for display meta tags.
         */
        protected TextView mMetaDataTextView;

        /**
         * The holder calls back only with positions; it never touches the adapter's data.
         */
        private CuratedlistViewHolderClickListener mCuratedlistViewHolderClickListener;

        public BaseVideoViewHolder(View itemView, CuratedlistViewHolderClickListener curatedlistViewHolderClickListener) {
            super(itemView);

            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
            mNetworkLogo = (ImageView) itemView.findViewById(R.id.img_network_logo);
            mShowNameTextView = (TextView) itemView.findViewById(R.id.txt_show_name);
            mVideoNameTextView = (TextView) itemView.findViewById(R.id.txt_video_name);

            mPlayLockButton = (ImageButton) itemView.findViewById(R.id.btn_play_lock);
            // The play/lock button and the row share this listener, so onClick receives both.
            mPlayLockButton.setOnClickListener(this);

            mMetaDataTextView = (TextView) itemView.findViewById(R.id.txt_video_meta);

            mCuratedlistViewHolderClickListener = curatedlistViewHolderClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        protected final void onWatchlistAdded(int position) {
            // Watchlist add is forwarded as onVideoClick, which ends at onVideoSelected.
            mCuratedlistViewHolderClickListener.onVideoClick(position);
        }

        @Override
        protected final void onWatchlistRemoved(int position) {
            // Watchlist removal is forwarded as onVideoDetailClick, which ends at
            // onVideoDetailSelected.
            mCuratedlistViewHolderClickListener.onVideoDetailClick(position);
        }

        @Override
        protected final void onInfoClicked(int position) {
            // The info action is forwarded as onVideoPlayClick, the only path that can report an
            // error.
            mCuratedlistViewHolderClickListener.onVideoPlayClick(position);
        }

        @Override
        public void onClick(View v) {
            // A click from the button or the row both report onItemClick with the current adapter
            // position.
            switch (v.getId()) {
                case R.id.btn_play_lock:
                    mCuratedlistViewHolderClickListener.onItemClick(getAdapterPosition());
                    break;
                default:
                    mCuratedlistViewHolderClickListener.onItemClick(getAdapterPosition());
                    break;
            }
        }

        /**
         * Resets the overlay, then schedules two UI-thread tasks: the thumbnail load and the row
         * sizing, which both read view widths after the current pass. After that it fills the
         * logo, titles, progress and play/lock icon right away.
         */
        public void bind(final Video video) {
            super.hideOverlay();
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    int width = mVideoThumbnail.getWidth();
                    // Phones request square images and other forms 16:9, each with the matching
                    // loading placeholder and at the thumbnail's current width.
                    RelEnum size = isPhone() ? RelEnum.IMAGE_1x1 : RelEnum.IMAGE_16x9;
                    int placeholder = isPhone() ? R.drawable.loading_1_x_1 : R.drawable.loading_16_x_9;
                    String url = video.getImageHref(size, width);
                    if (url != null) {
                        ImageLoader.loadImageWithPlaceholder(itemView.getContext(), url, mVideoThumbnail, placeholder);
                    }
                }
            });

            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Row height = extra + thumbnail width × ratio. For example, a 300 px phone
                    // thumbnail with an extra of 48 px gives a 348 px row.
                    float ratio = DeviceType.Tablet == mDeviceForm ? THUMBNAIL_IMAGE_RATIO_TABLET : VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE;
                    int extra = itemView.getResources().getDimensionPixelSize(R.dimen.row_show_video_extra_height);
                    int width = itemView.getWidth();
                    int height = extra + (int) (mVideoThumbnail.getWidth() * ratio);
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    // A holder without layout params yet gets new RecyclerView params; otherwise
                    // the existing ones are resized in place.
                    if (params == null) {
                        params = new RecyclerView.LayoutParams(width, height);
                    } else {
                        params.width = width;
                        params.height = height;
                    }

                    itemView.setLayoutParams(params);
                }
            });

            // The network logo is loaded only when DiscoveryApplication.hasMultipleItems() is
            // true; otherwise it is hidden.
            if (mNetworkLogo != null && DiscoveryApplication.hasMultipleItems()) {
                // Network logo of the video's primary network
                String url = video.getPrimaryNetwork().getLogoColorUrl();
                if (url != null) {
                    ImageLoader.loadImage(itemView.getContext(), url, mNetworkLogo);
                }
            } else {
                mNetworkLogo.setVisibility(View.GONE);
            }

            TypeEnum videoType = video.getTypeEnum();
            // Stunt videos put their own name in the show-name line and hide the separate
            // video-name line.
            if (videoType == TypeEnum.STUNT) {
                mShowNameTextView.setText(video.getName());

                // If no video name, max out the shown at 2 lines
                mShowNameTextView.setMaxLines(2);
                mVideoNameTextView.setVisibility(View.GONE);
            } else {
                mVideoNameTextView.setText(video.getName());
                mVideoNameTextView.setVisibility(View.VISIBLE);
                mShowNameTextView.setText(video.getShowName());
            }

            // The resume position is a fraction scaled by 100, so 0.25 sets progress 25; zero or
            // less hides the bar.
            if (video.getResumePositionPercent() > 0) {
                mVideoProgressBar.setProgress(Math.round(video.getResumePositionPercent() * 100));
                mVideoProgressBar.setVisibility(View.VISIBLE);
            } else {
                mVideoProgressBar.setVisibility(View.GONE);
            }

            Drawable drawable;
            // A play link means the video can be played, and it gets the play icon tinted with the
            // primary color.
            if (null != video.getPlayLinkHref()) {
                drawable = itemView.getContext().getResources().getDrawable(R.drawable.button_play);
            } else {
                // Without a play link, the icon depends on the signed-in affiliate: none gives the
                // no-auth lock, and one present gives the no-authz lock.
                drawable = itemView.getContext().getResources().getDrawable((null == AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext()))
                        ? R.drawable.button_lock_no_auth
                        : R.drawable.button_lock_no_authz);
                // With an affiliate signed in, the no-authz lock is set untinted and the method
                // returns before the tint below.
                if (null != AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext())) {
                    mPlayLockButton.setImageDrawable(drawable);
                    return;
                }
            }
            // Reached for the play icon and the no-auth lock, both tinted with the app's primary
            // color.
            mPlayLockButton.setImageDrawable(ColorHelper.tintDrawable(drawable, ColorHelper.getPrimaryColor()));
        }
    }
}
