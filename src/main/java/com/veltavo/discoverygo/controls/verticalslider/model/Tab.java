/*
 * Contract the slider needs from each row: building its view, its indicator colour, whether it is
 * clickable, and control of its highlight.
 */
package com.veltavo.discoverygo.controls.verticalslider.model;

import android.view.View;

public interface Tab {
    int getIndicatorColor();

    boolean isClickable();

    View createView(View container);
    void select();
    void deselect();
    void setSelected(boolean value);
}
