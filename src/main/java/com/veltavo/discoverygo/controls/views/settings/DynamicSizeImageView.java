package com.veltavo.discoverygo.controls.views.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A custom ImageView which constrains the size of the image to a specific value.
 */
public class DynamicSizeImageView extends ImageView {
    /**
     * The width of this image view, in dp; 0 keeps the image's own width.
     */
    private final int maxWidth;

    /**
     * The maximum height of this image view, in dp.
     */
    private final int maxHeight;

    /**
     * Inflate a new instance of this image view.
     *
     * @param context The context to inflate this view into.
     * @param attrs   The set of attributes specified for this view.
     */
    public DynamicSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the DynamicSizeImageView styleable. Index 0 is taken as the max height and index 1
        // as the width. A missing attribute gives 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.veltavo.discoverygo.R.styleable.DynamicSizeImageView, 0, 0);

        try {
            maxHeight = a.getInteger(0, 0);
            maxWidth = a.getInteger(1, 0);

        } finally {
            // The TypedArray must be recycled even if a read throws, which is why this sits in
            // finally.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        // The density is kept as a float, so fractional densities such as 1.5 or 2.625 scale
        // the dp limits exactly before rounding to pixels.
        float density = getContext().getResources().getDisplayMetrics().density;

        if (d != null) {
            // Get the dimensions of the image, not the screen
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();

            // The height is capped at maxHeight dp, and the width is not scaled to match. With a
            // maxHeight of 0 the cap is 0, so the view measures 0 high.
            if (height > maxHeight * density) {
                height = Math.round(maxHeight * density);
            }

            // A positive maxWidth replaces the image width outright, even when the image is
            // narrower. At density 2, a maxWidth of 50 gives 100px.
            if (maxWidth > 0) {
                width = Math.round(maxWidth * density);
            }

            // The measure specs from the parent are ignored, so the parent's limits are not
            // applied to this size.
            setMeasuredDimension(width, height);
        } else {
            // If the image is null, do nothing fancy
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
