/*
 * Common base for the slider's tab rows. It inflates a row layout, fills in the title and icon
 * from hooks that subclasses override, and shows the selected state through view alpha and the
 * colour of an indicator view. Subclasses change the look through getTitle, getIconResource,
 * getLogoUrl, getLayoutResource and the two colour methods. createView keeps the views it finds in
 * fields, so setSelected has a visible effect only after createView has run. Before that every
 * field is null and setSelected changes nothing.
 */
package com.veltavo.discoverygo.controls.verticalslider.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.controls.verticalslider.model.Tab;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

public abstract class BaseNavigationTab implements Tab {
    protected DeviceType mDeviceForm;
    private ImageView mNavigationIconImageView;
    private TextView mNavigationNameTextView;
    private View mSelectedViewIndicator;
    private View.OnClickListener mClickListener;

    /**
     * The click listener may be null. It is run only from select().
     */
    protected BaseNavigationTab(DeviceType mDeviceForm, View.OnClickListener mClickListener) {
        this.mDeviceForm = mDeviceForm;
        this.mClickListener = mClickListener;
    }

    /**
     * 0 means no icon, and createView then hides the icon view.
     */
    public int getIconResource() {
        return 0;
    }

    @Override
    public int getIndicatorColor() {
        return ColorHelper.getSecondaryColor();
    }

    public String getTitle(Context context) {
        return null;
    }

    public int getLayoutResource() {
        return R.layout.row_network_navigation;
    }

    public int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.navigation_background_network);
    }

    @Override
    public boolean isClickable() { return true; }

    @Override
    public View createView(View container) {
        Context context = container.getContext();
        int layoutResource = getLayoutResource();

        View sliderView = View.inflate(context, layoutResource, null);
        mSelectedViewIndicator = sliderView.findViewById(R.id.view_selector);

        mNavigationNameTextView = (TextView)sliderView.findViewById(R.id.txt_navigation_name);

        // Each lookup is null-checked, so a row layout without a title or icon view can still use
        // this class.
        if (mNavigationNameTextView != null) {
            String navigationLabel = getTitle(context);
            mNavigationNameTextView.setText(navigationLabel);
        }

        mNavigationIconImageView = (ImageView)sliderView.findViewById(R.id.img_navigation_icon);

        if (mNavigationIconImageView != null) {
            // A remote logo is used only when the application reports multiple items. Otherwise a
            // drawable resource is used when its id is positive.
            if (getLogoUrl() != null && DiscoveryApplication.hasMultipleItems()) {
                ImageLoader.loadImage(context, getLogoUrl(), mNavigationIconImageView);
            } else if (getIconResource() > 0) {
                mNavigationIconImageView.setImageDrawable(context.getResources().getDrawable(getIconResource()));
            }
            // An icon resource of 0 hides the image view, whichever branch ran above.
            if(getIconResource() == 0)
                mNavigationIconImageView.setVisibility(View.GONE);
        }
        // New rows start unhighlighted, and the slider picks the selection afterwards.
        setSelected(false);

        return sliderView;
    }

    public String getLogoUrl() {
        return null;
    }

    @Override
    public final void select() {
        // The listener receives a null view, so it must not rely on its argument.
        if (mClickListener != null)
            mClickListener.onClick(null);
        setSelected(true);
    }

    @Override
    public final void deselect() {
        setSelected(false);
    }

    @Override
    public final void setSelected(boolean selected) {
        // Non-clickable tabs are always shown as unselected. For example, setSelected(true) on one
        // still gives alpha 0.6 and the background colour.
        selected = selected && isClickable();
        if (mNavigationNameTextView != null) {
            mNavigationNameTextView.setAlpha(selected ? 1.0f : 0.6f);
        }

        if (mNavigationIconImageView != null) {
            mNavigationIconImageView.setAlpha(selected ? 1.0f : 0.6f);
        }

        if (mSelectedViewIndicator != null) {
            Context context = mSelectedViewIndicator.getContext();
            if (selected) {
                mSelectedViewIndicator.setBackgroundColor(getIndicatorColor());
            } else {
                mSelectedViewIndicator.setBackgroundColor(getBackgroundColor(context));
            }
        }
    }

}
