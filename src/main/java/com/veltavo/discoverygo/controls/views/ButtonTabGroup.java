/*
 * Builds a horizontal strip of equally weighted text tabs, each paired with a caller's click
 * listener, and styles one of them as selected. addTabs appends the given pairs to mButtonDataList
 * and then rebuilds every tab view from that whole list. Clicking a tab posts a restyle that dims
 * all tabs and highlights the clicked one, then forwards the click to the pair's listener.
 * selectTab drives the same path in code through callOnClick and records the index that
 * getSelectedTab returns.
 */
package com.veltavo.discoverygo.controls.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom class that handles a group of tab buttons.
 */
public class ButtonTabGroup extends LinearLayout {
    /**
     * Label and listener for each tab, in display order; entries from every addTabs call stay in
     * this list.
     */
    private List<Pair<String, OnClickListener>> mButtonDataList;
    /**
     * Tab views built from mButtonDataList, index-aligned with it so selectTab can address a tab
     * by position.
     */
    private List<TextView> mButtonList;
    /**
     * Set only by selectTab; starts at 0.
     */
    private int mSelectedTab;

    public ButtonTabGroup(Context context) {
        super(context);
        setup();
    }

    public ButtonTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ButtonTabGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @TargetApi(21)
    public ButtonTabGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    /**
     * Shared by every constructor; the weight sum of 1 matches the per-tab weights of 1/tabCount
     * set in addTabs.
     */
    private void setup() {
        mButtonDataList = new ArrayList<>();
        mButtonList = new ArrayList<>();
        setOrientation(LinearLayout.HORIZONTAL);
        setWeightSum(1);
        setBackgroundColor(ColorHelper.getSecondaryColor());
    }

    public final void addTabs(Pair<String, OnClickListener>... contentDescriptors) {
        // Only the first two pairs are added
        for (int i = 0; i < 2; i++) {
            // Reads indices 0 and 1 directly, so a call needs at least two pairs.
            mButtonDataList.add(contentDescriptors[i]);
        }

        removeAllViews();

        if (mButtonDataList != null && mButtonDataList.size() != 0) {
            mButtonList.clear();
            int tabCount = mButtonDataList.size();
            // Each tab gets an equal share, e.g. two tabs get 0.5 each, and the weights decide how
            // the width is split.
            float layoutWeight = 1f/tabCount;

            for (int i = 0; i < tabCount; i++) {
                mButtonList.add(createTabView(mButtonDataList.get(i), layoutWeight));
            }

            if (mButtonList.size() > 0) {
                for (TextView button : mButtonList) {
                    addView(button);
                }
            }

            // Starts every tab in the unselected look; nothing is highlighted until a tab is
            // clicked or selectTab is called.
            resetTabStyles();
        }
    }

    private TextView createTabView(final Pair<String, OnClickListener> stringOnClickListenerPair, float layoutWeight) {
        final TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = layoutWeight;

        final int drawablePadding = getResources().getDimensionPixelSize(R.dimen.shows_az_radio_drawable_padding);
        final int textPadding = getResources().getDimensionPixelSize(R.dimen.shows_az_radio_text_padding_right);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_medium));
        textView.setText(stringOnClickListenerPair.first);
        textView.setLayoutParams(params);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        textView.setSingleLine(true);
        textView.setPadding(0, 0, textPadding, 0);
        textView.setBackgroundResource(R.drawable.horizontal_tab_strip_indicator);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.horizontal_tab_strip_drawable_left, 0, 0, 0);
        textView.setCompoundDrawablePadding(drawablePadding);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The restyle is posted to the view's queue, so it runs after this handler
                // returns, while the caller's listener below runs immediately.
                post(new Runnable() {

                    @Override
                    public void run() {
                        resetTabStyles();
                        textView.setAlpha(1f);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setSelected(true);
                    }
                });

                if (stringOnClickListenerPair.second != null) {
                    stringOnClickListenerPair.second.onClick(v);
                }
            }
        });

        return textView;
    }

    /**
     * Unselected look of 70% opacity, normal weight and selected state off, applied to every tab
     * before one is highlighted.
     */
    final void resetTabStyles() {
        if (mButtonList != null && mButtonList.size() != 0) {
            for (TextView b : mButtonList) {
                b.setAlpha(0.7f);
                b.setTypeface(null, Typeface.NORMAL);
                b.setSelected(false);
            }
        }
    }

    public final void selectTab(final int index) {
        // Indices at or past the tab count are ignored.
        if (mButtonList != null && mButtonList.size() > index) {
            // callOnClick runs the tab's own listener, so selecting in code both restyles the tab
            // and notifies the caller's listener.
            mButtonList.get(index).callOnClick();
            mSelectedTab = index;
        }
    }

    public int getSelectedTab() {
        return mSelectedTab;
    }
}
