/*
 * Base holder for watchlist rows. The constructor looks up optional views, keeps the overlay
 * hidden, tints the add/remove checkbox and the video progress bar, and attaches click listeners
 * that pass the adapter position to abstract callbacks for subclasses. A checkbox toggle sets the
 * overlay label, plays a fade that shows the overlay when it starts and hides it when it ends, and
 * then reports the add or remove. When FooterHeaderAdapter recycles this holder it calls
 * onPositionSelected, which stops any fade and hides the overlay.
 */
package com.veltavo.discoverygo.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.listeners.OnPositionSelectedListener;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public abstract class WatchlistViewHolder extends RecyclerView.ViewHolder implements OnPositionSelectedListener {

    private String TAG = TagUtils.getTag(getClass());
    View mOverlayLayout;
    protected CheckBox mAddRemoveButton;
    protected ImageButton mInfoButton;
    protected ProgressBar mVideoProgressBar;

    public WatchlistViewHolder(View itemView) {
        super(itemView);

        // The overlay is optional in the row layout; GONE keeps it from taking space until a
        // checkbox toggle animates it.
        mOverlayLayout = itemView.findViewById(R.id.layout_watchlist_overlay);
        if (null != mOverlayLayout) {
            // mask the layout by default
            mOverlayLayout.setVisibility(View.GONE);
        }
        mAddRemoveButton = (CheckBox) itemView.findViewById(R.id.chk_watchlist_add_remove);
        mInfoButton = (ImageButton) itemView.findViewById(R.id.img_home_info_button);

        // The info button gets a listener only when the layout has no add/remove checkbox, because
        // this is an else-if branch.
        if (null != mAddRemoveButton) {
            // tint button background
            Drawable background = mAddRemoveButton.getBackground();
            Drawable drawable = ColorHelper.tintDrawable(background, ColorHelper.getPrimaryColor());
            mAddRemoveButton.setBackground(drawable);
            mAddRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles its state before calling its click listener, so this is
                    // the new state: true means the item was just added.
                    boolean added = ((CheckBox) v).isChecked(); // state of the check/uncheck state of the add remove button
                    ((TextView) mOverlayLayout.findViewById(R.id.txt_watchlist_add_remove_label)).setText(itemView.getResources().getString(added ? R.string.added_to_my_watchlist : R.string.removed_from_my_watchlist));

                    // show and hide the overlay
                    Animation anim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.watchlist_overlay_fade_in_out);
                    // The fade itself changes only alpha, so these callbacks drive visibility:
                    // VISIBLE at the start and GONE at the end.
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (null != mOverlayLayout) {
                                mOverlayLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                            if (null != mOverlayLayout) {
                                mOverlayLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mOverlayLayout.startAnimation(anim);

                    if (added) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the
                        // holder has no current adapter position, so the callbacks may receive -1.
                        onWatchlistAdded(getAdapterPosition());
                    } else {
                        onWatchlistRemoved(getAdapterPosition());
                    }
                }
            });
        } else if (null != mInfoButton) {
            mInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClicked(getAdapterPosition());
                }
            });
        }
        mVideoProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_video);
        if (null != mVideoProgressBar) {
            // The progress drawable is cast to LayerDrawable, so the layout's progress bar must
            // use a layered drawable or this throws ClassCastException.
            ColorHelper.tintLayerDrawable((LayerDrawable) mVideoProgressBar.getProgressDrawable(),
                                          ColorHelper.getPrimaryColor(),
                                          ContextCompat.getColor(itemView.getContext(), R.color.grey444),
                                          ContextCompat.getColor(itemView.getContext(), R.color.grey666));
        }
    }

    protected abstract void onWatchlistAdded(int position);

    protected abstract void onWatchlistRemoved(int position);

    protected abstract void onInfoClicked(int position);

    @Override
    public final void onPositionSelected(int position) {
        // don't do any work when there is no overlay
        if (null != mOverlayLayout) {
            String.format("unbind(%d)", position);
            // Clearing the animation first stops a running fade, and the explicit GONE then hides
            // the overlay for whatever item the holder shows next.
            mOverlayLayout.clearAnimation();
            mOverlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This sets visibility only and does not cancel a running fade, whose start callback may
     * already have run.
     */
    protected final void hideOverlay() {
        if (null != mOverlayLayout) {
            mOverlayLayout.setVisibility(View.GONE);
        }
    }
}
