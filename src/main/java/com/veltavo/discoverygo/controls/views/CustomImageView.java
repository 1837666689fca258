/*
 * Under the MATRIX scale type, scales the drawable to cover the whole frame, centres it
 * horizontally and keeps its top edge aligned, recomputing this each time the frame is set; other
 * scale types get ImageView's normal behaviour.
 */
package com.veltavo.discoverygo.controls.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        this(context, null, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        try {
            final float frameWidth = right - left;
            final float frameHeight = bottom - top;
            final float originalImageWidth = getDrawable().getIntrinsicWidth();
            final float originalImageHeight = getDrawable().getIntrinsicHeight();

            if (!getScaleType().equals(ScaleType.MATRIX)) {
                return super.setFrame(left, top, right, bottom);
            }

            final Matrix matrix = getImageMatrix();
            // The larger of the two ratios makes the image cover the frame: a 200x200 image in a
            // 300x400 frame scales by 2, becomes 400 wide and is shifted by (300-400)/2 = -50.
            final float scaleRatio = Math.max(frameWidth/originalImageWidth, frameHeight/originalImageHeight);
            matrix.setScale(scaleRatio, scaleRatio);
            final float rescaledWidth = originalImageWidth * scaleRatio;

            matrix.postTranslate((frameWidth - rescaledWidth)/2, 0);
            setImageMatrix(matrix);
        } catch (final Exception ex) {
            ex.getMessage();
        }
        return super.setFrame(left, top, right, bottom);
    }
}
