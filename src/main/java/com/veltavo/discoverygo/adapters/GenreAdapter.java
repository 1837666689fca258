/*
 * Lists genres in a RecyclerView, one per row on phones and two per row on tablets. With n =
 * getItemsPerRow(), row position p holds items p·n to p·n+n−1; binding and each entry's click
 * handler both use this mapping, so they must stay in step. Binding sets the name and logo at once
 * and posts the thumbnail load and row sizing to the UI handler so they can read measured widths.
 * A click adds the genre name to a stored visited list, pushes that list to analytics when it
 * changed, and then passes the genre to the GenreListener.
 */
package com.veltavo.discoverygo.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.callbacks.GenreListener;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public final class GenreAdapter extends FooterHeaderAdapter<Genre> {

    /**
     * Both ratios are 9/16, so thumbnails are 16:9 on either device form.
     */
    private static final float THUMBNAIL_IMAGE_RATIO_PHONE = 0.5625f;

    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.5625f;

    private interface OnGenreClickListener {
        void onGenreSelected(int genrePosition);
    }

    private GenreListener mHomeAllGenresAdapterListener;

    /**
     * Returns the tablet constant on every form; its value equals the phone constant.
     */
    private static float getImageRatio() {
        return THUMBNAIL_IMAGE_RATIO_TABLET;
    }

    public GenreAdapter(DeviceType deviceForm, GenreListener listener) {
        super(deviceForm);
        mHomeAllGenresAdapterListener = listener;
    }

    /**
     * n must not exceed 2, because GenreRowViewHolder only has two content slot ids.
     */
    @Override
    public int getItemsPerRow() {
        // Tablets show two genres per row
        return isTablet() ? 2 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_genre, parent, false);
        // Tablet rows start with a fixed height from a dimension; the sizing posted during binding
        // later replaces both width and height.
        if (isTablet()) {
            int detailPageHeight = parent.getResources().getDimensionPixelSize(R.dimen.row_show_video_height);
            root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, detailPageHeight));
        }
        return new GenreRowViewHolder(root, new OnGenreClickListener() {
            @Override
            public void onGenreSelected(int position) {
                // position here is the flat item index computed in GenreEntry.onClick, not a row
                // index.
                Genre genre = (Genre) getItem(position);
                if (genre != null) {
                    // Analytics receives the stored list only when addToList reports that it
                    // changed.
                    boolean modified = AppPreferences.addToList(parent.getContext(), "appboy_genre_list_visited", genre.getName());
                    if (modified) {
                        AnalyticsManager.pushEvent(parent.getContext(), parent.getContext().getString(R.string.ab_custom_attributes_genres), AppPreferences.getList(parent.getContext(), "appboy_genre_list_visited"));
                    }
                    mHomeAllGenresAdapterListener.onGenreSelected(genre);
                }
            }
        });
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // For example, on a tablet row 3 covers items 6 and 7. With 7 genres the second slot is
        // null and is made INVISIBLE, which keeps its space so the first entry does not stretch.
        for (int i = 0; i < getItemsPerRow(); i++) {
            final Genre genre = getItem(position * getItemsPerRow() + i);
            final GenreRowViewHolder.GenreEntry entry = ((GenreRowViewHolder) holder).mContentEntries.get(i);
            if (genre == null) {
                entry.mRootView.setVisibility(View.INVISIBLE);
            } else {
                entry.mRootView.setVisibility(View.VISIBLE);

                entry.mGenreNameTextView.setText(genre.getName());

                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String imageUrl = genre.getImageHref(RelEnum.IMAGE_16x9, entry.mGenreThumbnail.getWidth());
                        ImageLoader.loadImageWithPlaceholder(holder.itemView.getContext(), imageUrl, entry.mGenreThumbnail, R.drawable.loading_16_x_9);
                    }
                });

                String imageUrl = genre.getLogoGreyscaleUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    entry.mGenreLogoContainer.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.itemView.getContext(), imageUrl, entry.mGenreLogo);
                } else {
                    entry.mGenreLogoContainer.setVisibility(View.GONE);
                }

                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On tablets the ratio is 0.5625 / 2 = 0.28125 of the full row width, so a
                        // 1200 px row gets 337 px of thumbnail plus the extra height. On phones it
                        // is the thumbnail's own width × 0.5625.
                        float ratio = getImageRatio() / getItemsPerRow();
                        int extraHeight = holder.itemView.getResources().getDimensionPixelSize(R.dimen.row_az_show_extra_height);
                        int width = holder.itemView.getWidth();
                        int thumbnailWidth = isPhone() ? entry.mGenreThumbnail.getWidth() : holder.itemView.getWidth();
                        int thumbnailHeight = (int) (thumbnailWidth * ratio);
                        int height = thumbnailHeight + extraHeight;

                        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

                        if (lp == null) {
                            lp = new RecyclerView.LayoutParams(width, height);
                        } else {
                            lp.width = width;
                            lp.height = height;
                        }
                        holder.itemView.setLayoutParams(lp);
                    }
                });
            }
        }
    }

    public final class GenreRowViewHolder extends RecyclerView.ViewHolder {
        List<GenreRowViewHolder.GenreEntry> mContentEntries;

        public GenreRowViewHolder(View itemView, OnGenreClickListener clickListener) {
            super(itemView);

            // One GenreEntry is built per slot, in slot order, so entry i sits at list index i,
            // which bindItemViewHolder reads back.
            mContentEntries = new ArrayList<>(getItemsPerRow());

            final int[] contentIds = new int[]{R.id.content1, R.id.content2};

            for (int i = 0; i < getItemsPerRow(); i++) {
                mContentEntries.add(new GenreRowViewHolder.GenreEntry(itemView.findViewById(contentIds[i]), i, clickListener));
            }
        }

        final class GenreEntry implements View.OnClickListener {
            public View mRootView;
            private int mEntryIndex;
            ImageView mGenreThumbnail;
            ImageView mGenreLogo;
            View mGenreLogoContainer;
            TextView mGenreNameTextView;
            private OnGenreClickListener mGenresEntryViewHolder;

            public GenreEntry(View rootView, int entryIndex, OnGenreClickListener genresEntryViewHolder) {
                mRootView = rootView;
                mEntryIndex = entryIndex;

                mGenreThumbnail = (ImageView) rootView.findViewById(R.id.img_genre_thumbnail);
                mGenreLogo = (ImageView) rootView.findViewById(R.id.img_genre_logo);
                mGenreLogoContainer = rootView.findViewById(R.id.img_genre_logo_container);
                mGenreNameTextView = (TextView) rootView.findViewById(R.id.txt_genre_name);

                mGenresEntryViewHolder = genresEntryViewHolder;
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Uses the same mapping as binding: on a tablet, the right entry of row 2 maps to
                // item 5.
                int itemPosition = (position * getItemsPerRow()) + mEntryIndex;
                mGenresEntryViewHolder.onGenreSelected(itemPosition);
            }
        }
    }
}
