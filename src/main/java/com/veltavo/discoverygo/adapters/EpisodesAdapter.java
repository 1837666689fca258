/*
 * Binds episode rows from the adapter's Video items and a footer from mMoreshows; both report taps
 * to one ShowVideoActionListener. hasFooter reads mMoreshows each time it is asked, so the footer
 * exists only while that field holds items. The footer's show names are rebuilt on every footer
 * bind.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.ShowVideoActionListener;
import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.MoreshowsItem;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.scigo.R;

/**
 * The show page's episode list: one row per episode (a tap opens it, its play button plays it), and
 * a footer with the show page's "more shows", shown once the episodes have loaded.
 */
public final class EpisodesAdapter extends FooterHeaderAdapter<Video> {
    /** The show page's more shows; the footer lists them. */
    public Moreshows mMoreshows;
    /**
     * Used to inflate the footer's show names and to load the row thumbnails.
     */
    private final Context mContext;
    private final ShowVideoActionListener mListener;

    public EpisodesAdapter(Context context, DeviceType deviceForm, ShowVideoActionListener listener) {
        super(deviceForm);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_episode, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Video video = getItem(position);
        // A row is bound only when the position has an item.
        if (video != null) {
            ((EpisodeViewHolder) holder).bind(video);
        }
    }

    @Override
    public boolean hasFooter() {
        // All three checks are needed: there is no footer before more shows are set, and none when
        // they arrive with no items.
        return mMoreshows != null && mMoreshows.getItems() != null && !mMoreshows.getItems().isEmpty();
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_episodes_more_shows, parent, false));
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        super.bindFooterViewHolder(holder);
        holder.itemView.findViewById(R.id.txt_more_shows_title).setOnClickListener(v -> mListener.onMoreShowsClicked());
        LinearLayout shows = holder.itemView.findViewById(R.id.container_more_shows_items);
        // The footer holder is reused, so it is cleared first; without this, each bind would add
        // the names again.
        shows.removeAllViews();
        for (MoreshowsItem item : mMoreshows.getItems()) {
            // Only items that are a Show add a name; all others are skipped.
            if (item.getItem() instanceof Show) {
                final Show show = (Show) item.getItem();
                TextView name = (TextView) LayoutInflater.from(mContext).inflate(R.layout.row_episodes_more_show, shows, false);
                name.setText(show.getName());
                name.setOnClickListener(v -> mListener.onShowSelected(show));
                shows.addView(name);
            }
        }
    }

    private final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mThumbnail;
        private final TextView mName;
        private final TextView mNumbers;
        private final TextView mDescription;
        private final TextView mDuration;
        private final View mLatest;
        /**
         * The listeners set in the constructor read this field when tapped, so they act on the
         * video last bound, not the one there when the holder was made.
         */
        private Video mVideo;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            mThumbnail = itemView.findViewById(R.id.img_video_thumbnail);
            mName = itemView.findViewById(R.id.txt_episode_name);
            mNumbers = itemView.findViewById(R.id.txt_episode_numbers);
            mDescription = itemView.findViewById(R.id.txt_extra_description);
            mDuration = itemView.findViewById(R.id.txt_duration_label);
            mLatest = itemView.findViewById(R.id.txt_latest_episode);
            itemView.setOnClickListener(v -> mListener.onVideoSelected(mVideo));
            itemView.findViewById(R.id.btn_play_lock).setOnClickListener(v -> mListener.onVideoPlayed(mVideo));
        }

        void bind(Video video) {
            mVideo = video;
            mName.setText(video.getName());
            mNumbers.setText(video.getSeasonEpisodeNumbers());
            // With no description object, the text is set to null.
            mDescription.setText(video.getDescription() != null ? video.getDescription().getStandard() : null);
            mDuration.setText(DateUtils.formatDurationShort(video.getDurationMilliseconds()));
            mLatest.setVisibility(video.getIsLatest() ? View.VISIBLE : View.GONE);
            // The placeholder shows while the image loads. The width passed is the thumbnail's
            // current width, which is 0 before its first layout.
            ImageLoader.loadImageWithPlaceholder(mContext, video.getImageHref(RelEnum.IMAGE_16x9, mThumbnail.getWidth()),
                    mThumbnail, R.drawable.loading_16_x_9);
        }
    }
}
