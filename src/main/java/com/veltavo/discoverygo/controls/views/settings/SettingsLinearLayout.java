/*
 * A LinearLayout whose children are views that SettingsRowFactory builds from settings row models.
 * The one- and two-argument constructors pass a null attribute set and a zero style on to the
 * three-argument one.
 */
package com.veltavo.discoverygo.controls.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltavo.discoverygo.helpers.SettingsRowFactory;
import com.veltavo.discoverygo.models.settings.BaseSettingsRow;

public class SettingsLinearLayout extends LinearLayout {

    public SettingsLinearLayout(Context context) {
        this(context, null);
    }

    public SettingsLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        invalidate();
    }

    /**
     * Each new row goes after the existing children, so rows appear in the order addRow is called.
     */
    public final void addRow(BaseSettingsRow row) {
        addView(SettingsRowFactory.createRow(getContext(), row));
    }
}
