/*
 * Concrete slider view that adds nothing to VerticalSliderScrollView. Each constructor passes
 * straight through, so the view can be built in code or inflated from XML with or without a
 * default style.
 */
package com.veltavo.discoverygo.controls.verticalslider;

import android.content.Context;
import android.util.AttributeSet;

import com.veltavo.discoverygo.controls.verticalslider.base.VerticalSliderScrollView;

public class DiscoveryVerticalSliderLayout extends VerticalSliderScrollView {

    public DiscoveryVerticalSliderLayout(Context context) {
        super(context);
    }

    public DiscoveryVerticalSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryVerticalSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
