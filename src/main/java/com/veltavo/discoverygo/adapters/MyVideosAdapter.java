/*
 * Binds rows of a RecyclerView list of saved content. Each row shows a thumbnail, a name and a
 * network logo; video rows also get an expiry label, a resume progress bar and a play or lock
 * badge, while show rows get a bold title with those controls hidden. Thumbnail loading and row
 * sizing run in runnables posted to the UI handler, so view widths are read after the bind
 * returns. In edit mode each row shows a checkbox; checking it stores the row's content id, which
 * bind saves as the row view's tag, in mDeletionItems, and getDeletionItems maps those ids back to
 * items. Taps go through MyVideosClickListener to the ShowVideoSelectListener, which picks a
 * callback by list type.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.ShowVideoSelectListener;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.myvideos.MyVideosContentItem;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class MyVideosAdapter extends FooterHeaderAdapter<MyVideosItem> {
    /**
     * Content ids of rows checked in edit mode. The view holder's onCheckedChanged adds and
     * removes ids, and setEditMode(true) clears the set.
     */
    public HashSet<String> mDeletionItems;
    /**
     * Row height per pixel of thumbnail width, used when resizing a row; the phone value gives a
     * square thumbnail area.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_PHONE = 1.0f;
    /**
     * On tablets the thumbnail area is two thirds as tall as it is wide.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.6666667f;
    private ShowVideoSelectListener mMyVideosAdapterListener;
    private MyVideosTypeEnum mMyVideosType;
    private boolean mIsEditMode = false;

    public MyVideosAdapter(DeviceType deviceFormFactor,
                           MyVideosTypeEnum myVideosType,
                           ShowVideoSelectListener listener) {
        super(deviceFormFactor);
        mMyVideosType = myVideosType;
        mMyVideosAdapterListener = listener;
        mDeletionItems = new HashSet<>();
    }

    /**
     * Keeps the items in mItems whose wrapped content id is in mDeletionItems, in adapter order.
     * Checked ids that no longer match an item are dropped, and an empty set gives a new empty
     * list.
     */
    public final List<MyVideosItem> getDeletionItems() {
        List<MyVideosItem> delItems;
        if (mDeletionItems != null && mDeletionItems.size() > 0) {
            delItems = Stream.of(mItems).filter((Predicate<MyVideosItem>) myVideosItem -> mDeletionItems.contains(myVideosItem.getItem()
                    .getId())).toList();
        } else {
            delItems = new ArrayList<>();
        }
        return delItems;
    }

    /**
     * Entering edit mode clears the previous selection. Leaving it keeps mDeletionItems, so
     * getDeletionItems still returns the checked items afterwards. The rebind of every row then
     * shows or hides the checkboxes.
     */
    public final void setEditMode(boolean entableEditMode) {
        mIsEditMode = entableEditMode;
        if (mIsEditMode) {
            mDeletionItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyVideosViewHolder viewHolder = (MyVideosViewHolder)holder;

        // The content is cast to MyVideosContentItem below, so every item in this adapter must
        // wrap one.
        final IContentModel              item = getItem(position).getItem();
        final Context                    mContext = viewHolder.itemView.getContext();

        // The tag must be set before the setChecked call further down. That call fires
        // onCheckedChanged on a recycled holder, which reads this tag, so an old tag would add or
        // remove the wrong id.
        viewHolder.itemView.setTag(item.getId());

        // Posted so the thumbnail's laid-out width is known when the image URL is requested at
        // that width. Phones use 1x1 images, other devices 16x9.
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                final int thumbnailWidth = viewHolder.mVideoThumbnail.getWidth();
                final RelEnum   thumbnailRelEnum = isPhone() ? RelEnum.IMAGE_1x1 : RelEnum.IMAGE_16x9;
                final int       placeHolderResourceId = isPhone() ? R.drawable.loading_1_x_1 : R.drawable.loading_16_x_9;
                final String    thumbnailHref = item.getImageHref(thumbnailRelEnum, thumbnailWidth);
                ImageLoader.loadImageWithPlaceholder(mContext, thumbnailHref, viewHolder.mVideoThumbnail, placeHolderResourceId);
            }
        });

        //Resize Holder
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                // Example: a tablet thumbnail 300 px wide gives a row of extras + (int)(0.6666667
                // × 300) = extras + 200; a phone thumbnail 120 px wide gives extras + 120.
                final float aspectRatio = mDeviceForm == DeviceType.Tablet ? THUMBNAIL_IMAGE_RATIO_TABLET : THUMBNAIL_IMAGE_RATIO_PHONE;
                int rowHeightExtras = (int) viewHolder.itemView.getResources()
                        .getDimensionPixelSize(R.dimen.row_myvideos_item_extra_height);
                int rowWidth = viewHolder.itemView.getWidth();
                int rowHeight = rowHeightExtras + (int) (aspectRatio * (float) viewHolder.mVideoThumbnail.getWidth()) ;
                ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                // Rows that have not been attached yet may have no layout params, so new
                // RecyclerView params are created for them.
                if (params == null) {
                    params = new RecyclerView.LayoutParams(rowWidth, rowHeight);
                } else {
                    params.width = rowWidth;
                    params.height = rowHeight;
                }
                viewHolder.itemView.setLayoutParams(params);
            }
        });

        //Set Network Logo
        if (viewHolder.mNetworkLogo != null) {
            // Assumes every item has a primary network. The logo is loaded only when that network
            // has a color logo URL.
            String logoHref = item.getPrimaryNetwork().getLogoColorUrl();
            if (logoHref != null) {
                ImageLoader.loadImage(mContext, logoHref, viewHolder.mNetworkLogo);
            }
        }

        //Hide the network logo unless the application reports multiple items
        if (!DiscoveryApplication.hasMultipleItems() && viewHolder.mNetworkLogo != null) {
            viewHolder.mNetworkLogo.setVisibility(View.GONE);
        }

        //Set Video Name
        viewHolder.mVideoNameTextView.setText(item.getName());

        // The wrapped model picks the layout. A show gets its name in bold and hides every
        // video-only control.
        if (((MyVideosContentItem)item).getItem() instanceof Show) {
            Show show = (Show) ((MyVideosContentItem)item).getItem();
            viewHolder.mVideoNameTextView.setText(show.getName());
            viewHolder.mVideoNameTextView.setTypeface(null, Typeface.BOLD);
            viewHolder.mLayoutPlayLockContainer.setVisibility(View.GONE);
            viewHolder.mRowSelectorView.setVisibility(View.GONE);
            viewHolder.mVideoExpiryTextView.setVisibility(View.GONE);
            viewHolder.mPlayLockButton.setVisibility(View.GONE);
            viewHolder.mVideoProgressBar.setVisibility(View.GONE);
        } else {

            Video video = (Video)((MyVideosContentItem)item).getItem();
            viewHolder.mPlayLockButton.setVisibility(View.VISIBLE);
            viewHolder.mRowSelectorView.setVisibility(View.VISIBLE);

            //Set Video Name / Show Name
            if (item.getTypeEnum() == TypeEnum.STUNT) {
                viewHolder.mVideoNameTextView.setText(item.getName());
                viewHolder.mVideoNameTextView.setMaxLines(3);
                viewHolder.mSeasonEpisodeTextView.setVisibility(View.GONE);
            } else {
                viewHolder.mVideoNameTextView.setText(video.getShowName());
                viewHolder.mSeasonEpisodeTextView.setText(video.getSeasonEpisodeNumbers());
                viewHolder.mSeasonEpisodeTextView.setVisibility(View.VISIBLE);
            }

            //Set Video Expiry message
            Date    licenseEndDate = video.getLicense().getEndDate();
            Date    currentDate = new Date();
            Calendar   calendar = Calendar.getInstance();
            calendar.setTime(licenseEndDate);
            calendar.add(Calendar.DAY_OF_MONTH, -28);
            // Hidden first so a recycled row does not keep the previous item's label.
            viewHolder.mVideoExpiryTextView.setVisibility(View.GONE);

            if (currentDate.after(calendar.getTime())) {
                viewHolder.mVideoExpiryTextView.setText(String.format("%s %s", mContext.getString(R.string.expires), DateUtils.formatRelativeDay(mContext, licenseEndDate)));
                viewHolder.mVideoExpiryTextView.setVisibility(View.VISIBLE);
            }

            // Runs after the 28-day check so an expired license replaces the "Expires" text with
            // "EXPIRED MM/dd" on a red background.
            if (currentDate.after(licenseEndDate)) {
                viewHolder.mVideoExpiryTextView.setText(String.format("EXPIRED %s", DateUtils.formatDate(licenseEndDate, "MM/dd")));
                viewHolder.mVideoExpiryTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.activity_transparent_overlay_red));
                viewHolder.mVideoExpiryTextView.setVisibility(View.VISIBLE);
            }

            //Set Video Progress
            float resumePosition = video.getResumePositionPercent();
            // The resume position is scaled by 100 and rounded; for example, 0.375 sets progress
            // 38. Zero or negative values hide the bar.
            if (resumePosition > 0) {
                int resumeValue = Math.round(resumePosition * 100.0f);
                viewHolder.mVideoProgressBar.setProgress(resumeValue);
                viewHolder.mVideoProgressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mVideoProgressBar.setVisibility(View.GONE);
            }

            //Set Lock Badge
            Drawable buttonDraw;
            // A play link means the video is playable, so it gets the play icon tinted with the
            // primary color. Otherwise it gets a lock icon: one kind when an affiliate is signed
            // in and another, tinted, when none is.
            if (video.getPlayLinkHref() != null) {
                buttonDraw = mContext.getResources().getDrawable(R.drawable.button_play);
                buttonDraw = ColorHelper.tintDrawable(buttonDraw, ColorHelper.getPrimaryColor());
                viewHolder.mPlayLockButton.setImageDrawable(buttonDraw);
            } else { //Switch Lock based on sign in status
                buttonDraw = AffiliateManager.getInstance().getSignedInAffiliate(mContext) != null ?
                        mContext.getResources().getDrawable(R.drawable.button_lock_no_authz) : mContext.getResources().getDrawable(R.drawable.button_lock_no_auth);
                if(AffiliateManager.getInstance().getSignedInAffiliate(mContext) != null) {
                    viewHolder.mPlayLockButton.setImageDrawable(buttonDraw);
                } else {
                    buttonDraw = ColorHelper.tintDrawable(buttonDraw, ColorHelper.getPrimaryColor());
                    viewHolder.mPlayLockButton.setImageDrawable(buttonDraw);
                }
            }
        }

        // Restores the checkbox from mDeletionItems so a recycled row shows this item's state
        // rather than the previous one.
        viewHolder.mCheckBox.setChecked(mDeletionItems != null
                && mDeletionItems.size() > 0
                && mDeletionItems.contains(item.getId()));

        DrawableCompat.setTintList(viewHolder.mCheckBox.getBackground(),
                ColorHelper.createColorStateList(ColorHelper.getPrimaryColor(),ColorHelper.getPrimaryColor(),ColorHelper.getPrimaryColor(),ColorHelper.getPrimaryColor()));
        // In edit mode the checkbox takes the place of the play/lock buttons. Outside edit mode
        // the row's dimming is reset to full opacity.
        if (mIsEditMode) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mPlayLockButtonContainer.setVisibility(View.GONE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
            viewHolder.mPlayLockButtonContainer.setVisibility(View.VISIBLE);
            viewHolder.setRowSelected(false);
        }
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View                  row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_myvideos_item, parent, false);
        // Unwraps the tapped item and dispatches by list type: watchlist calls onVideoSelected,
        // continue watching calls onVideoResumeSelected, and favorites calls onShowSelected. Any
        // other type does nothing. The casts require each list to hold only the matching kind of
        // content.
        return new MyVideosViewHolder(row, new MyVideosClickListener() {
            @Override
            public final void onEntryClick(int position) {
                IContentModel item = null;
                MyVideosItem show = getItem(position);
                if (show != null && show.getItem() != null) {
                    MyVideosContentItem wrapperItem = (MyVideosContentItem) show.getItem();
                    if (wrapperItem.getItem() != null) {
                        item = wrapperItem.getItem();
                    }
                }
                if (item != null) {
                    if (mMyVideosType == MyVideosTypeEnum.WATCHLIST) {
                        mMyVideosAdapterListener.onVideoSelected((Video) item);
                    } else if (mMyVideosType == MyVideosTypeEnum.CONTINUE_WATCHING) {
                        mMyVideosAdapterListener.onVideoResumeSelected((Video) item);
                    } else if (mMyVideosType == MyVideosTypeEnum.FAVORITES) {
                        mMyVideosAdapterListener.onShowSelected((Show) item);
                    }
                }
            }
        });
    }

    //Individual Viewholder for a single myvideos entry
    final class MyVideosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        ImageView       mVideoThumbnail;
        TextView        mVideoNameTextView;
        TextView        mSeasonEpisodeTextView;
        public TextView mVideoExpiryTextView;
        ProgressBar     mVideoProgressBar;
        ImageView       mNetworkLogo;
        ImageButton     mPlayLockButton;
        RelativeLayout  mLayoutPlayLockContainer;
        RelativeLayout  mLayoutContainer;
        View            mRowSelectorView;
        View            mPlayLockButtonContainer;
        CheckBox        mCheckBox;

        private MyVideosClickListener mMyVideosVideoViewHolderClickListener;

        public MyVideosViewHolder(View itemView, MyVideosClickListener listener) {
            super(itemView);

            mMyVideosVideoViewHolderClickListener = listener;

            mLayoutContainer = (RelativeLayout) itemView.findViewById(R.id.layout_content_container);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumbnail);
            mVideoNameTextView = (TextView) itemView.findViewById(R.id.txt_video_name);
            mSeasonEpisodeTextView = (TextView) itemView.findViewById(R.id.txt_season_episode_numbers);
            mVideoExpiryTextView = (TextView) itemView.findViewById(R.id.txt_myvideos_video_expiry);
            mVideoProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_video);
            mNetworkLogo = (ImageView) itemView.findViewById(R.id.img_network_logo);
            mLayoutPlayLockContainer = (RelativeLayout) itemView.findViewById(R.id.layout_play_lock_buttons);
            mRowSelectorView = itemView.findViewById(R.id.layout_row_selector);
            // This is the same view as mLayoutPlayLockContainer, found by the same id. Show rows
            // hide it through one field, and edit mode toggles it through the other.
            mPlayLockButtonContainer = itemView.findViewById(R.id.layout_play_lock_buttons);
            mPlayLockButton = (ImageButton) itemView.findViewById(R.id.btn_play_lock);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // Listeners are attached once per holder and serve every item later bound to it.
            mCheckBox.setOnCheckedChangeListener(this);
            mPlayLockButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

            Drawable backgroundDrawable = mCheckBox.getBackground();
            ColorHelper.tintDrawable(backgroundDrawable, ColorHelper.getPrimaryColor());
            Drawable progressBarDrawable = mVideoProgressBar.getProgressDrawable();
            // The progress drawable must be a LayerDrawable. Its layers are tinted with the
            // primary color and two greys.
            ColorHelper.tintLayerDrawable((LayerDrawable) progressBarDrawable, ColorHelper.getPrimaryColor(), ContextCompat.getColor(itemView.getContext(), R.color.grey444), ContextCompat.getColor(itemView.getContext(), R.color.grey666));
        }

        @Override
        public void onClick(View view) {
            // The play/lock button and a tap on the row report the same adapter position.
            switch (view.getId()) {
                case R.id.btn_play_lock:
                    mMyVideosVideoViewHolderClickListener.onEntryClick(getAdapterPosition());
                    break;
                default:
                    mMyVideosVideoViewHolderClickListener.onEntryClick(getAdapterPosition());
                    break;
            }
        }

        /**
         * A checked row is dimmed to half opacity.
         */
        public void setRowSelected(boolean isSelected) {
            mLayoutContainer.setAlpha(isSelected ? .5f : 1f);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.setRowSelected(isChecked);
            if (isChecked) {
                // The tag is the item id set in bindItemViewHolder.
                mDeletionItems.add((String) itemView.getTag());
            } else {
                mDeletionItems.remove(itemView.getTag());
            }
        }
    }

    /**
     * Passes a tapped holder's adapter position back to the adapter, which resolves the item.
     */
    private interface MyVideosClickListener {
        void onEntryClick(int position);
    }
}
