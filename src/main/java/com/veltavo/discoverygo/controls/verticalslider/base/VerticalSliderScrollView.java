/*
 * Stacks tab rows in a vertical strip inside a ScrollView and paints a full-width band plus a
 * narrow coloured bar behind the selected row. setTabs builds one row per Tab and picks the
 * starting row from the repository's current network. A click on another row starts a fixed-length
 * frame animation, in which run() keeps invalidating so that onDraw can slide the band from the
 * previous row to the new one. The tab's select() is posted once the last frame has run. The two
 * position fields index both mTabs and the strip's children, and all of these paths share them.
 */
package com.veltavo.discoverygo.controls.verticalslider.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.controls.verticalslider.model.Tab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.HomeNavigationTab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.NetworkTab;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalSliderScrollView extends ScrollView implements Runnable {
    String TAG = VerticalSliderScrollView.class.getSimpleName();

    private static final int MILLISECONDS_PER_TAB = 200;
    private static final int FPS = 60;
    /**
     * Delay in ms between the last frame and the call to select() on the selected tab, which runs
     * that tab's click listener.
     */
    private static final int POST_SELECTION_DELAY = 100;

    /**
     * Sole child of this view. Its row at index i belongs to mTabs.get(i), and both the click
     * handler and onDraw rely on that match.
     */
    private SliderStrip mVerticalSliderStrip;
    private List<Tab> mTabs;
    private Paint mBlendedPaint;
    private Paint mBlendedBackgroundPaint;

    private boolean mIsAnimating;
    private int mTotalFrames;
    private int mCurrentFrameCount;

    /**
     * Row the band moves to, while mPreviousPosition is the row it starts from. After the last
     * frame the band sits fully on this row, so the two may stay different between moves.
     */
    private int mSelectedPosition;
    private int mPreviousPosition;
    private int mSlidingIndicatorWidth;

    private Handler mAnimationHandler = new Handler();

    public VerticalSliderScrollView(Context context) {
        this(context, null);
    }

    public VerticalSliderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The strip is added as the only child, so setTabs can swap the
     * rows without touching the ScrollView itself.
     */
    public VerticalSliderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTabs = new ArrayList<Tab>();
        mVerticalSliderStrip = new SliderStrip(context);
        mVerticalSliderStrip.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mVerticalSliderStrip.setOrientation(LinearLayout.VERTICAL);
        mSlidingIndicatorWidth = context.getResources().getDimensionPixelSize(R.dimen.home_phone_sliding_drawer_indicator_width);
        mBlendedPaint = new Paint();
        mBlendedBackgroundPaint = new Paint();

        addView(mVerticalSliderStrip);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ensure we actually have tabs
        if (mTabs == null || mTabs.isEmpty())
            return;

        // getChildAt returns null for an index outside the strip, so both positions must stay
        // below the tab count.
        View selectedChild = mVerticalSliderStrip.getChildAt(mSelectedPosition);
        View previousChild = mVerticalSliderStrip.getChildAt(mPreviousPosition);
        // Progress runs from 0 to 1. With 12 frames, frame 6 gives 0.5, which the squaring below
        // turns into 0.25, so the band starts slowly and speeds up.
        float position = (float)mCurrentFrameCount / (float)mTotalFrames;
        float indicatorDrawPosition = position;

        // Calculate indicator offsets (eased by squaring the progress)
        indicatorDrawPosition *= indicatorDrawPosition;

        // Indicator and background colors
        mBlendedPaint.setColor(mTabs.get(mSelectedPosition).getIndicatorColor());
        // The band colour comes from a resource and the bar colour from the target tab, so the bar
        // shows the new tab's colour from the first frame.
        mBlendedBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_30));

        // No move is pending, so the band and bar are drawn on a single row and progress is not
        // used. onDraw runs before the children are drawn, so both rectangles sit behind the row
        // contents.
        if (mSelectedPosition == mPreviousPosition) {
            canvas.drawRect(
                    0,
                    previousChild.getTop(),
                    previousChild.getRight(),
                    previousChild.getBottom(),
                    mBlendedBackgroundPaint);
            canvas.drawRect(
                    0,
                    previousChild.getTop(),
                    mSlidingIndicatorWidth,
                    previousChild.getBottom(),
                    mBlendedPaint);
        }
        else {
            // Each edge is prev + p * (sel - prev). For example, a previous top of 0, a selected
            // top of 200 and p = 0.25 give a top of 50. At the last frame p is 1 and the band
            // lands exactly on the selected row.
            canvas.drawRect(
                    0,
                    previousChild.getTop() + (indicatorDrawPosition * selectedChild.getTop()) - (indicatorDrawPosition * previousChild.getTop()),
                    previousChild.getRight(),
                    previousChild.getBottom() + (indicatorDrawPosition * selectedChild.getBottom()) - (indicatorDrawPosition * previousChild.getBottom()),

                    mBlendedBackgroundPaint);
            // Uses the same interpolated edges but only the bar width, so the coloured bar rides
            // along the left side of the band.
            canvas.drawRect(
                    0,
                    previousChild.getTop() + (indicatorDrawPosition * selectedChild.getTop()) - (indicatorDrawPosition * previousChild.getTop()),
                    mSlidingIndicatorWidth,
                    previousChild.getBottom() + (indicatorDrawPosition * selectedChild.getBottom()) - (indicatorDrawPosition * previousChild.getBottom()),
                    mBlendedPaint);
        }
    }
    /**
     * implementation of Runnable.run() used for animating.
     */
    @Override
    public void run() {
        // Draws one frame per call and reposts itself with no delay until the count reaches
        // mTotalFrames. The redraw happens later, so it already sees the raised count.
        invalidate();
        mCurrentFrameCount++;
        if (mCurrentFrameCount < mTotalFrames) {
            mAnimationHandler.postDelayed(this, 0);
        }
        else {
            // select() runs 100 ms after the last frame, but mIsAnimating is cleared at once, so a
            // click in that gap can already start another move.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getSelectedTab() != null) {
                        getSelectedTab().select();
                    }
                }
            },POST_SELECTION_DELAY);
            mIsAnimating = false;
        }
    }

    /**
     * Acts only for the positions tested below. It moves the selection back to mPreviousPosition
     * and highlights that tab with setSelected(true), which, unlike select(), does not fire the
     * tab's click listener. Both positions are then equal, so onDraw draws the static band.
     */
    public synchronized void restorePreviousTab() {
        // positions 5 and above 6 are not kept selected; go back to the previous tab
        if (mSelectedPosition == 5 || mSelectedPosition > 6) {

            //get tabs so we can remove highlight
            if (getSelectedTab() != null) {
                getSelectedTab().deselect();
            }

            //change position back
            mSelectedPosition = mPreviousPosition;

            //highlight the restored tab
            if (getSelectedTab() != null) {
                getSelectedTab().setSelected(true);
            }

            //redraw the indicator
            invalidate();
        }
    }

    /**
     * Rebuilds all rows. A NetworkTab is chosen when its network id equals the current network's
     * id, and the HomeNavigationTab when there is no current network. If several tabs qualify the
     * last one wins, and if none does the band sits on row 0 without that tab being highlighted.
     */
    public synchronized void setTabs(List<Tab> tabs) {
        mVerticalSliderStrip.removeAllViews();
        mTabs.clear();
        mSelectedPosition = 0;
        mPreviousPosition = 0;

        Network selectedNetwork = NetworkRepository.getInstance().getCurrentNetwork();
        for (Tab tab : tabs) {
            // createView must run before setSelected, because setSelected only changes the views
            // found during createView.
            View sliderView = tab.createView(this);

            boolean selected = false;
            if (tab instanceof NetworkTab) {
                Network network = ((NetworkTab)tab).mNetwork;
                selected = (selectedNetwork != null && selectedNetwork.getId().equals(network.getId()));
            } else if (tab instanceof HomeNavigationTab) {
                selected = selectedNetwork == null;
            }

            tab.setSelected(selected);
            if (selected) {
                // The list size before the add equals this tab's index, which matches its child
                // index in the strip.
                mSelectedPosition = mTabs.size();
                mPreviousPosition = mSelectedPosition;
            }
            sliderView.setOnClickListener(new TabClickListener());
            mVerticalSliderStrip.addView(sliderView);
            mTabs.add(tab);
        }
    }

    /**
     * Return the current tab to the clients, otherwise return null.
     *
     * @return the current tab
     */
    private Tab getSelectedTab() {
        return ((mTabs != null && mSelectedPosition >= 0 && mSelectedPosition < mTabs.size())
                ? mTabs.get(mSelectedPosition)
                : null);
    }

    /**
     * Return the previous tab to the clients, otherwise return null.
     *
     * @return the previous tab
     */
    private Tab getPreviousTab() {
        return ((mTabs != null && mPreviousPosition >= 0 && mPreviousPosition < mTabs.size())
                ? mTabs.get(mPreviousPosition)
                : null);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    private final class TabClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            // Clicks are ignored until the last frame has run.
            if (mIsAnimating)
                return;

            for (int i = 0; i < mVerticalSliderStrip.getChildCount(); ++i) {
                if (v == mVerticalSliderStrip.getChildAt(i)) {
                    Tab tab = mTabs.get(i);
                    // Non-clickable tabs leave the positions and the band alone. select() only
                    // runs their own listener, and their highlight stays off.
                    if (!tab.isClickable()) {
                        tab.select();
                        return;
                    }

                    mPreviousPosition = mSelectedPosition;
                    mSelectedPosition = i;

                    // Clicking the row that is already selected runs its listener and highlight at
                    // once, without animating.
                    if (mSelectedPosition == mPreviousPosition) {
                        tab.select();
                        return;
                    }

                    if (getPreviousTab() != null) {
                        getPreviousTab().deselect();
                    }

                    // Animation length in frames for one tab
                    mTotalFrames = (FPS * MILLISECONDS_PER_TAB) / 1000;
                    // mTotalFrames is 60 * 200 / 1000 = 12, so every move takes 12 frames whatever
                    // the distance between the rows.
                    mCurrentFrameCount = 0;

                    mIsAnimating = true;

                    // Start animation
                    mAnimationHandler.postDelayed(VerticalSliderScrollView.this, 50);
                    // Frames start 50 ms later. This redraw uses progress 0, which leaves the band
                    // on the previous row.
                    invalidate();
                    return;
                }
            }
        }
    }

    private final class SliderStrip extends LinearLayout {
        private final Paint mStripPaint;
        private final int mStripColor;
        private final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = (byte)38;

        public SliderStrip(Context context) {
            this(context, null);
        }

        public SliderStrip(Context context, AttributeSet attrs) {
            super(context, attrs);

            setWillNotDraw(true);

            mStripPaint = new Paint();
            // Red with our alpha value
            mStripColor =
                    Color.argb(
                            (byte) DEFAULT_BOTTOM_BORDER_COLOR_ALPHA,
                            Color.red(Color.RED),
                            Color.green(Color.RED),
                            Color.blue(Color.RED));
            mStripPaint.setColor(mStripColor);
        }
    }
}
