/*
 * Feeds live streams into a RecyclerView through the header/footer-aware base adapter, with a tile
 * layout chosen by the orientation fixed at construction. createItemViewHolder gives each holder a
 * click callback that turns the tapped position back into a LiveStream and passes it to the select
 * listener. bindItemViewHolder hands the item to the holder's bind, which posts a sizing-and-logo
 * task to the UI handler, sets the network name and shows a lock on streams that can't be played.
 * The public mNowPlayingLiveStream field, matched by id, drives the now-playing highlight and
 * getNowPlayingPosition.
 */
package com.veltavo.discoverygo.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.listeners.LiveStreamSelectListener;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.util.BitmapUtils;
import com.veltavo.scigo.R;

public final class LiveStreamsAdapter extends FooterHeaderAdapter<LiveStream>
{
    /**
     * Height-to-width ratios for a tile. Vertical tiles are square; horizontal tiles derive width
     * as height / 0.5625, so a tile 180 px tall becomes 320 px wide.
     */
    private static final float TILE_RATIO_VERTICAL = 1.0f;
    private static final float TILE_RATIO_HORIZONTAL = 0.5625f;

    private LiveStreamSelectListener mLiveStreamsAdapterListener;

    /**
     * The values are plain ints checked by the IntDef annotation: VERTICAL is 1 and HORIZONTAL is
     * 2.
     */
    public static final class Orientation {
        public final static int VERTICAL = 1;
        public final static int HORIZONTAL = VERTICAL + 1;
        @IntDef({VERTICAL, HORIZONTAL})
        public @interface OrientationDef {}

    }
    @Orientation.OrientationDef  private int mLiveStreamsAdapterOrientation;

    /**
     * The currently playing stream, compared by id in isNowPlaying. Changing it does not rebind
     * anything by itself, so holders already on screen keep their old highlight until they are
     * bound again.
     */
    public LiveStream mNowPlayingLiveStream = null;

    public LiveStreamsAdapter(@Orientation.OrientationDef int orientation, LiveStreamSelectListener liveStreamSelectListener) {
        this.mLiveStreamsAdapterListener = liveStreamSelectListener;
        mLiveStreamsAdapterOrientation = orientation;

    }

    /**
     * Creates a now-playing tile for the horizontal orientation and a row otherwise.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The item is looked up at click time rather than captured here, because one holder is
        // reused for many positions; a null item means no callback.
        LiveStreamClickListener liveStreamClickListener = new LiveStreamClickListener()
        {
            @Override
            public void onItemClick(int position) {
                LiveStream liveStream = getItem(position);
                if (liveStream != null) {
                    mLiveStreamsAdapterListener.onLiveStreamSelected(liveStream);
                }
            }
        };
        RecyclerView.ViewHolder holder;
        // Only HORIZONTAL gets the now-playing holder with its highlight; any other value gets the
        // plain row layout.
        if(mLiveStreamsAdapterOrientation == Orientation.HORIZONTAL) {
            holder = new NowPlayingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.col_live_stream, parent, false),
                    liveStreamClickListener);
        }else{
            holder = new LiveStreamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_stream, parent, false),
                                              liveStreamClickListener);
        }

        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveStream liveStream = getItem(position);
        if (liveStream != null) {
            ((LiveStreamViewHolder)holder).bind(liveStream);
        }
    }

    /**
     * True only when both streams exist, the candidate is playable and the ids are equal, so a
     * stream that can't be played is never highlighted.
     */
    private boolean isNowPlaying(@Nullable LiveStream liveStream){
        return(liveStream != null && liveStream.isPlayable() && mNowPlayingLiveStream != null && liveStream.getId().equals(mNowPlayingLiveStream.getId()));
    }
    /**
     * Linear scan over the data items; returns the first matching index, or -1 when no stream is
     * set or none matches.
     */
    public int getNowPlayingPosition() {
        for (int index = 0; index < getDataCount(); index ++){
            if (isNowPlaying(getItem(index))){
                return index;
            }
        }
        return -1;
    }

    private class LiveStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LiveStreamClickListener mLiveStreamsViewHolderClickListener;

        private ImageView mLiveStreamThumbnail;
        private TextView mLiveStreamNameTextView;

        private ImageView mLockImage;

        /**
         * Network from the latest bind; the async logo callback compares it by reference to drop a
         * bitmap requested by an earlier bind of this recycled holder.
         */
        private Network mBoundNetwork;

        public LiveStreamViewHolder(View itemView, LiveStreamClickListener clickListener) {
            super(itemView);
            mLiveStreamThumbnail = (ImageView)itemView.findViewById(R.id.img_livestream_thumbnail);
            mLiveStreamNameTextView = (TextView)itemView.findViewById(R.id.txt_livestream_name);
            mLockImage = (ImageView) itemView.findViewById(R.id.img_lock);

            mLiveStreamsViewHolderClickListener = clickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects moves and inserts since the
            // holder was bound.
            mLiveStreamsViewHolderClickListener.onItemClick(getAdapterPosition());
        }

        public void bind(LiveStream liveStream){
            final Network liveStreamNetwork = liveStream.getPrimaryNetwork();
            mBoundNetwork = liveStreamNetwork;
            // Without a thumbnail view, the sizing and the logo load are both skipped.
            if (mLiveStreamThumbnail != null){
                // Size the tile once the views have been measured
                getUiHandler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        // Vertical: a thumbnail 300 px wide gives a height of 300 and the item's
                        // own width. Horizontal: an item 180 px tall keeps that height and gets
                        // 180 / 0.5625 = 320 px of width.
                        float ratio = mLiveStreamsAdapterOrientation == Orientation.HORIZONTAL ? TILE_RATIO_HORIZONTAL : TILE_RATIO_VERTICAL;
                        int itemHeight = (int) (mLiveStreamsAdapterOrientation == Orientation.VERTICAL ? mLiveStreamThumbnail.getWidth() * ratio : itemView.getHeight());
                        int itemWidth = (int) (mLiveStreamsAdapterOrientation == Orientation.VERTICAL ? itemView.getWidth() : itemHeight / ratio);

                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        // A view not yet attached has no layout params, so new ones are built with
                        // the computed size.
                        if (layoutParams == null){
                            layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
                        }else{
                            layoutParams.width = itemWidth;
                            layoutParams.height = itemHeight;
                        }
                        itemView.setLayoutParams(layoutParams);
                        if (liveStreamNetwork != null) {
                            ImageLoader.loadBitmap(itemView.getContext(), liveStreamNetwork.getLogoColorUrl(), new ImageLoader.BitmapCallback()
                            {
                                @Override
                                public void onBitmapLoaded(Bitmap loadedImage) {
                                    // The holder was rebound to another network while the image
                                    // loaded, so this result is stale.
                                    if (mBoundNetwork != liveStreamNetwork) {
                                        return;
                                    }
                                    int actualHeight = mLiveStreamThumbnail.getHeight();
                                    if (loadedImage != null) {
                                        // Keeps the logo's aspect ratio at the thumbnail's height:
                                        // a 400x200 logo in a 90 px tall thumbnail scales to
                                        // 180x90. A null bitmap skips scaling and clears the
                                        // image.
                                        int actualWidth = Math.round((float) actualHeight * loadedImage.getWidth() / loadedImage.getHeight());
                                        loadedImage = BitmapUtils.scaleBitmap(itemView.getContext(), loadedImage, actualWidth, actualHeight);
                                    }
                                    mLiveStreamThumbnail.setImageBitmap(loadedImage);
                                }
                            });
                        }
                    }
                });
            }

            if (mLiveStreamNameTextView != null && liveStreamNetwork != null){
                mLiveStreamNameTextView.setText(liveStreamNetwork.getName());
            }

            if (mLockImage != null) {
                // Hidden for playable streams; otherwise the lock drawable depends on whether an
                // affiliate is signed in.
                mLockImage.setVisibility(liveStream.isPlayable() ? View.GONE : View.VISIBLE);
                if (!liveStream.isPlayable()) {
                    Drawable lockImage = itemView.getContext().getResources().getDrawable(AffiliateManager.getInstance().getSignedInAffiliate(itemView.getContext()) != null ? R.drawable.button_lock_no_authz : R.drawable.button_lock_no_auth);
                    mLockImage.setImageDrawable(lockImage);
                }
            }
        }
    }
    /**
     * Used only in horizontal orientation. After the base bind it swaps the background colour and
     * shows the now-watching label and icon only for the playing stream; both views are used
     * without null checks, so the column layout must contain them.
     */
    private final class NowPlayingViewHolder extends LiveStreamViewHolder{
        private ImageView mWatchLiveIcon;
        private TextView mNowWatchingTextView;

        public NowPlayingViewHolder(View itemView, LiveStreamClickListener clickListener) {
            super(itemView, clickListener);
            mNowWatchingTextView = (TextView)itemView.findViewById(R.id.txt_now_watching);
            mWatchLiveIcon = (ImageView)itemView.findViewById(R.id.img_watch_live);
        }

        @Override
        public void bind(LiveStream liveStream)
        {
            super.bind(liveStream);
            int bgResId = isNowPlaying(liveStream) ? R.color.col_live_streams_background_now_playing : R.color.col_live_streams_background;
            Drawable bgDrawable = itemView.getContext().getResources().getDrawable(bgResId);
            itemView.setBackground(bgDrawable);


            mNowWatchingTextView.setVisibility(isNowPlaying(liveStream) ? View.VISIBLE : View.GONE);

            mWatchLiveIcon.setVisibility(isNowPlaying(liveStream) ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Connects a holder's click to the adapter, which owns the item lookup and the outer listener.
     */
    private interface LiveStreamClickListener {
        void onItemClick(int position);
    }
}
