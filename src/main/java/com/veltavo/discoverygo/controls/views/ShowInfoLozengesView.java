/*
 * Inflates a set of show action images (favorite, info, share) and a preview label, and forwards
 * taps on each to a PlaybackStateListener. The favorite image keeps its own on/off state in its
 * background drawable: a tap reads that drawable, flips it through setFavoriteDisplay and reports
 * the new state with onFavoriteToggled. The listener must be set through
 * setShowInfoButtonsClickListener before any tap, since its getter throws when unset.
 */
package com.veltavo.discoverygo.controls.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.listeners.PlaybackStateListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class ShowInfoLozengesView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TagUtils.getTag(ShowInfoLozengesView.class);

    private PlaybackStateListener mOnShowLozengeClickListener;
    private ImageView mFavoriteImage;
    private ImageView mInfoImage;
    private ImageView mShareImage;
    private TextView mPreviewText;
    private Context mContext;
    private Show mContentItem;

    public ShowInfoLozengesView(Context context) {
        this(context, null);
    }

    public ShowInfoLozengesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowInfoLozengesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);

        mFavoriteImage = (ImageView) view.findViewById(R.id.txt_favorite);
        mInfoImage = (ImageView) view.findViewById(R.id.txt_info);
        mShareImage = (ImageView) view.findViewById(R.id.txt_share);
        mPreviewText = (TextView) view.findViewById(R.id.txt_preview);

        // The info and share images are passed the primary color through ColorHelper; favorite and
        // preview keep their layout styling.
        ColorHelper.applyStrokeAndTextColor(mContext, mInfoImage, ColorHelper.getPrimaryColor());
        ColorHelper.applyStrokeAndTextColor(mContext, mShareImage, ColorHelper.getPrimaryColor());

        // The layout must contain txt_favorite, because its listener is set here and onClick reads
        // its background with no null check.
        mFavoriteImage.setOnClickListener(this);
        if (mInfoImage != null) mInfoImage.setOnClickListener(this);
        if (mShareImage != null) mShareImage.setOnClickListener(this);
        if (mPreviewText != null) mPreviewText.setOnClickListener(this);

        addView(view);
    }

    public void setShowInfoButtonsClickListener(PlaybackStateListener listener) {
        mOnShowLozengeClickListener = listener;
    }

    private PlaybackStateListener getShowInfoButtonsClickListener() {
        if (mOnShowLozengeClickListener == null) throw new IllegalArgumentException("ActionButtonsClickListener not set");

        return mOnShowLozengeClickListener;
    }

    private int getLayoutId() {
        return R.layout.info_buttons_show;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_favorite:
                // Drawables loaded from the same resource share a ConstantState, so this is true
                // when the heart is not the selected one, meaning the tap turns favoriting on; a
                // selected heart gives false and turns it off.
                boolean isFavoriting = mFavoriteImage.getBackground().getConstantState() != ContextCompat.getDrawable(mContext, R.drawable.ic_heart_show_selected).getConstantState();
                setFavoriteDisplay(isFavoriting);
                // The display flips before the listener hears the new state, so the heart changes
                // even if the listener getter throws.
                getShowInfoButtonsClickListener().onFavoriteToggled(isFavoriting);
                break;
            case R.id.txt_info:
                getShowInfoButtonsClickListener().onAddClicked();
                break;
            case R.id.txt_share:
                getShowInfoButtonsClickListener().onShareClicked();
                break;
            case R.id.txt_preview:
                getShowInfoButtonsClickListener().onPreviewClicked();
                break;
        }
    }

    /**
     * onClick later reads this background back as the current state, so callers use this to show a
     * saved favorite state.
     */
    public void setFavoriteDisplay(boolean isFavoriting) {
        mFavoriteImage.setBackground(isFavoriting ? ContextCompat.getDrawable(mContext, R.drawable.ic_heart_show_selected)
                : ContextCompat.getDrawable(mContext, R.drawable.ic_heart_show));
    }

    /**
     * Controls the share image (txt_share).
     */
    public void setMoreTextVisibility(int visibility) {
        mShareImage.setVisibility(visibility);
    }

    public void setInfoTextVisibility(int visibility) {
        mInfoImage.setVisibility(visibility);
    }

    public void setFavoriteTextVisibility(int visibility) {
        mFavoriteImage.setVisibility(visibility);
    }

    public void setPreviewTextVisibility(int visibility) {
        mPreviewText.setVisibility(visibility);
    }

    public void setContentItem(Show show) {
        mContentItem = show;
    }
}
