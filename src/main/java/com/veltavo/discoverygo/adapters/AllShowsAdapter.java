/*
 * Shows rows of shows on top of FooterHeaderAdapter. It feeds the index scrollbar with pairs of a
 * letter and the first position with that letter, and scrolls the layout manager to the position
 * the scrollbar picks. Pages of shows are appended with addShows, and onPaginationComplete hides
 * the loader row. Each row's ShowEntry binds the name, the click and the thumbnail, then, once the
 * row is laid out, resizes it from the thumbnail width and the device form's ratio.
 */
package com.veltavo.discoverygo.adapters;

import android.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.discoverygo.adapter.FooterHeaderAdapter;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.controls.indexablelayout.IndexableScrollbar;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.listeners.ShowListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of all shows (A to Z, most recent, or a genre's): one row a show with its thumbnail and
 * name, and the letters of the index bar with the first row of each.
 */
public final class AllShowsAdapter extends FooterHeaderAdapter<Show> implements IndexableScrollbar.IndexListener {
    /**
     * Gets the show clicks from each ShowEntry, reached through the holder's adapter reference.
     */
    private final ShowListener mListener;
    /**
     * The list's own layout manager; onLetterSelected scrolls it.
     */
    private final LinearLayoutManager mLayoutManager;

    public AllShowsAdapter(DeviceType deviceForm, ShowListener listener, LinearLayoutManager layoutManager) {
        super(deviceForm);
        mListener = listener;
        mLayoutManager = layoutManager;
    }

    /**
     * Height over width of a show thumbnail: square on phones, 16:9 elsewhere.
     */
    static float thumbnailRatio(DeviceType deviceForm) {
        // For example, a 320-pixel-wide thumbnail is 320 high on a phone and 320 × 0.5625 = 180
        // high elsewhere.
        return deviceForm == DeviceType.Phone ? 1f : 9f / 16f;
    }

    public List<Show> getShows() {
        return getItems();
    }

    public void addShows(List<Show> shows) {
        appendItems(shows);
    }

    public void onPaginationComplete() {
        hideLoader();
    }

    /**
     * The index letter of a row: the show name's first letter, or '#' for a name that starts
     * otherwise.
     */
    public char getSectionCharacter(int position) {
        // Examples: "mythbusters" gives 'M' and "24 Hours" gives '#'. A missing show, or a null or
        // empty name, also gives '#'.
        Show show = getItem(position);
        if (show == null || show.getName() == null || show.getName().isEmpty()) {
            return '#';
        }
        char first = Character.toUpperCase(show.getName().charAt(0));
        return Character.isLetter(first) ? first : '#';
    }

    @Override
    public List<Pair<Character, Integer>> getAlphabetPairs() {
        // A pair is added only when the letter differs from the last pair's letter, so each letter
        // appears once only if the items are grouped by letter. Names Ant, Bee, Bug, Cat give
        // (A,0), (B,1), (C,3); names in the order A, B, A would give A twice. The pair's first
        // value is a boxed Character, so != compares the unboxed values.
        List<Pair<Character, Integer>> pairs = new ArrayList<>();
        for (int position = 0; position < getDataCount(); position++) {
            char letter = getSectionCharacter(position);
            if (pairs.isEmpty() || pairs.get(pairs.size() - 1).first != letter) {
                pairs.add(new Pair<>(letter, position));
            }
        }
        return pairs;
    }

    @Override
    public void onLetterSelected(int position) {
        // Offset 0 puts the chosen row at the top of the list, not just somewhere in view.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ShowRowViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_az_show, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShowRowViewHolder) holder).mEntry.bind(getItem(position));
    }

    /**
     * Holds the adapter so its entry can reach the listener, the device form and the number of
     * items per row.
     */
    static final class ShowRowViewHolder extends RecyclerView.ViewHolder {
        final AllShowsAdapter adapter;
        final ShowEntry mEntry;

        ShowRowViewHolder(AllShowsAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            mEntry = new ShowEntry(this);
        }

        /**
         * One show of a row: a click opens it; once laid out, the row takes the thumbnail's height
         * for its width at the device form's ratio, plus the name's height.
         */
        static final class ShowEntry {
            final ShowRowViewHolder outer;
            final CustomImageView mShowThumbnail;
            final TextView mShowName;

            ShowEntry(ShowRowViewHolder outer) {
                this.outer = outer;
                mShowThumbnail = (CustomImageView) outer.itemView.findViewById(R.id.img_show_thumbnail);
                mShowName = (TextView) outer.itemView.findViewById(R.id.txt_show_name);
            }

            /**
             * Runs on every rebind, so the click listener is replaced each time and always carries
             * the show now in this row.
             */
            void bind(final Show show) {
                mShowName.setText(show.getName());
                outer.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outer.adapter.mListener.onShowClicked(show);
                    }
                });
                // The width asked for is the thumbnail's current width, which is 0 before the
                // view's first layout.
                ImageLoader.loadImage(outer.itemView.getContext(), show.getImageHref(RelEnum.IMAGE_16x9, mShowThumbnail.getWidth()), mShowThumbnail);
                // Posted so the widths are read after the row has been laid out; read right away,
                // they can still be 0.
                outer.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a tablet with 3 items per row, the ratio is 0.5625 / 3 = 0.1875; a
                        // 960-pixel row gives (int) 180 plus the extra height. On a phone with 1
                        // per row and a 300-pixel thumbnail, the height is 300 plus the extra
                        // height.
                        float ratio = thumbnailRatio(outer.adapter.mDeviceForm) / outer.adapter.getItemsPerRow();
                        int extraHeight = outer.itemView.getResources().getDimensionPixelSize(R.dimen.row_az_show_extra_height);
                        int width = outer.itemView.getWidth();
                        int thumbnailWidth = outer.adapter.isPhone() ? mShowThumbnail.getWidth() : outer.itemView.getWidth();
                        int height = (int) (thumbnailWidth * ratio) + extraHeight;
                        ViewGroup.LayoutParams lp = outer.itemView.getLayoutParams();
                        // A row with no layout params yet gets new RecyclerView params. Otherwise
                        // the existing params are changed in place and set again so the new size
                        // takes effect.
                        if (lp == null) {
                            lp = new RecyclerView.LayoutParams(width, height);
                        } else {
                            lp.width = width;
                            lp.height = height;
                        }
                        outer.itemView.setLayoutParams(lp);
                    }
                });
            }
        }
    }
}
