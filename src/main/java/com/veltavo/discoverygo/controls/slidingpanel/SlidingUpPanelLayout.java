/*
 * Collapse and expand both go through slideTo, which resizes the second child's layout height,
 * hides the first child while expanded, swaps the tap listener, and reports the offset and state
 * to the listener. A new panel height applies at once while collapsed and waits for the next
 * collapse while expanded.
 */
package com.veltavo.discoverygo.controls.slidingpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout whose second child is a panel over the first: collapsed it shows only its top
 * (the panel height), expanded it fills the layout. A tap on the collapsed panel expands it.
 * The slide offset it reports is the panel's distance from expanded: 1 collapsed, 0 expanded.
 */
public class SlidingUpPanelLayout extends LinearLayout {
    public interface PanelSlideListener {
        void onPanelSlide(float slideOffset);

        default void onPanelCollapsed() {
        }

        default void onPanelExpanded() {
        }
    }

    private PanelSlideListener mListener;
    private int mPanelHeight;
    /**
     * Starts false, so the first setPanelHeight call collapses the panel immediately.
     */
    private boolean mExpanded;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private View panel() {
        // Fewer than two children means no panel, and both slides then return false without
        // changing state.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public void setPanelHeight(int height) {
        mPanelHeight = height;
        if (!mExpanded) {
            collapsePanel();
        }
    }

    /**
     * The panel is not dragged (a tap expands it), so neither the view scrolled in it nor the
     * drag view's touches change how it slides.
     */
    public void setScrollableView(View view) {
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
    }

    public boolean collapsePanel() {
        return slideTo(false);
    }

    public boolean expandPanel() {
        return slideTo(true);
    }

    private boolean slideTo(boolean expanded) {
        View panel = panel();
        if (panel == null) {
            return false;
        }
        mExpanded = expanded;
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        // The collapsed height is whatever setPanelHeight last gave, 0 if it was never called.
        lp.height = expanded ? LayoutParams.MATCH_PARENT : mPanelHeight;
        panel.setLayoutParams(lp);
        getChildAt(0).setVisibility(expanded ? GONE : VISIBLE);
        // Clearing the listener while expanded stops taps from expanding again; each collapse
        // installs a fresh one.
        panel.setOnClickListener(expanded ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandPanel();
            }
        });
        if (mListener != null) {
            // Only the two end values, 1 or 0, are reported; no intermediate slide is.
            mListener.onPanelSlide(expanded ? 0f : 1f);
            if (expanded) {
                mListener.onPanelExpanded();
            } else {
                mListener.onPanelCollapsed();
            }
        }
        return true;
    }
}
