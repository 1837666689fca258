/*
 * Draws short vertical black tick marks over a SeekBar at positions the caller supplies, each a
 * fraction of the track between the left and right padding. Tick width and height come from styled
 * attributes when the bar is inflated from XML, and from defaults otherwise; setMarkers replaces
 * the positions and triggers a redraw.
 */
package com.veltavo.discoverygo.controls.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class TickMarkedSeekBar extends SeekBar{

    private List<Float> mMarkers;

    private float mMarkerHeight;
    private float mMarkerWidth;


    public TickMarkedSeekBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        readAttributes(attrs);
    }

    public TickMarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TickMarkedSeekBar(Context context) {
        super(context);
        readAttributes(null);
    }

    private void readAttributes(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    com.veltavo.discoverygo.R.styleable.TickMarkedSeekBar);
            // Index 1 is read as the height and index 0 as the width, defaulting to 5 and 2 when
            // an attribute is absent.
            mMarkerHeight = arr.getFloat(1, 5);
            mMarkerWidth = arr.getFloat(0, 2);
            arr.recycle();
        } else {
            mMarkerHeight = 5;
            mMarkerWidth = 2;
        }

        mMarkers = new ArrayList<>();
    }

    /**
     * The list must not be null and its elements must be Float, since onDraw unboxes each one;
     * values from 0 to 1 land on the track.
     */
    public void setMarkers(List markers) {
        mMarkers = markers;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.BLACK);
        markerPaint.setStrokeWidth(mMarkerWidth);

        // The tick is centred vertically, e.g. a 40 px high bar with 5 px ticks draws from 17.5 to
        // 22.5.
        int center = getHeight()/2;
        float top = center - mMarkerHeight/2;
        float bottom = center + mMarkerHeight/2;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        float eachPaddingPercent;
        float posX;

        float width = ((float) (this.getMeasuredWidth()) - paddingLeft - paddingRight);

        for (float i : mMarkers) {
            eachPaddingPercent = i;
            // E.g. a 500 px wide bar with 20 px padding on each side has a 460 px track, so marker
            // 0.25 sits at 20 + 115 = 135.
            posX = (paddingLeft + width * eachPaddingPercent);
            canvas.drawLine (posX, top, posX, bottom, markerPaint);
        }
    }
}
