/*
 * Draws a vertical strip of letter rows for jumping through a list, built from the adapter's pairs
 * of letter and list position. rebuildCharViews inflates one row per entry of mAlphabetCache.
 * onTouchEvent maps a touch's y to a row, reports that row's list position to the adapter and
 * highlights it. In full alphabet mode, placeholder rows are inserted for letters up to 'Z' that
 * the adapter lacks. Rows appear only after an adapter is set and setCharacterLayout is called;
 * highlighting needs setTextColors, and fading needs a Timer assigned to mFadeTimer.
 */
package com.veltavo.discoverygo.controls.indexablelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.veltavo.scigo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IndexableScrollbar extends LinearLayout {

    /**
     * Ceiling for the text size, applied to the resource value and again to the size derived from
     * row height.
     */
    private static final int MAX_TEXT_SIZE= 16;
    /**
     * One item per row, in the same order as the child views and mCharViews; null means it is
     * rebuilt from the adapter on the next rebuildCharViews.
     */
    public List<IndexItem> mAlphabetCache;
    private IndexListener mAdapter;
    private List<WeakReference<TextView>> mCharViews;
    /**
     * Maps a row index to the number of placeholders inserted up to that row. It is built only in
     * full alphabet mode, and onTouchEvent only checks that it is not null.
     */
    private SparseArray<Integer> mAlphabetOffsetArray;

    /**
     * Never created here; restartFade does nothing until a caller assigns one.
     */
    public Timer mFadeTimer;
    private TimerTask mFadeTimerTask;

    /**
     * Pixel height of one row, taken from the first child after layout and used by onTouchEvent;
     * it stays zero until known.
     */
    private int perCharHeight = 0;
    /**
     * Row layout and view ids; while either is zero, rebuildCharViews does nothing.
     */
    private int mCharacterLayoutGroup = 0;
    private int mCharacterTextView = 0;
    /**
     * Color resource ids; while either is zero, highlightIndex does nothing.
     */
    private int mSelectedTextColor = 0;
    private int mUnselectedTextColor = 0;
    /**
     * Color resource id for placeholder rows; while it is zero, placeholders get no separate
     * color.
     */
    public  int mMissingTextColor = 0;
    private int mRequestedTextSize = MAX_TEXT_SIZE;
    private int mRequestedPaddingLeft = 0;
    private int mRequestedPaddingRight = 0;

    public long mFadeTimeout = 0;
    public long mFadeDuration = 0;

    public boolean mFullAlphabetMode = false;

    private static int dipToPx(final Context context, final int inDp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inDp, context.getResources().getDisplayMetrics());
    }

    public IndexableScrollbar(Context context) {
        super(context);
        initView();
    }

    public IndexableScrollbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndexableScrollbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public IndexableScrollbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.requestDisallowInterceptTouchEvent(false);
        setOrientation(VERTICAL);
        mCharViews = new ArrayList<>();
    }

    public void setAdapterInterface(IndexListener adapter) {
        this.mAdapter = adapter;
        invalidate();
    }

    // Supplies the letters with their list positions and receives the position of a touched letter.
    public interface IndexListener {
        List<Pair<Character, Integer>> getAlphabetPairs();
        void onLetterSelected(int index);
    }

    public final void setCharacterLayout() {
        mCharacterLayoutGroup = R.layout.row_show_indexable_entry;
        mCharacterTextView = R.id.text_view;
        rebuildCharViews();
    }

    public final void setTextColors() {
        mSelectedTextColor = R.color.shows_az_text_selected;
        mUnselectedTextColor = R.color.shows_az_text_unselected;
        rebuildCharViews();
    }

    public final void setTextSizeFromResources() {
        Resources resources = getResources();
        mRequestedTextSize = Math.min((int)resources.getDimension(R.dimen.shows_az_text)
                , MAX_TEXT_SIZE);
        mRequestedPaddingLeft = (int)resources.getDimension(R.dimen.shows_az_margins);
        mRequestedPaddingRight = (int)resources.getDimension(R.dimen.shows_az_margins);
        rebuildCharViews();
    }

    private void restartFade() {
        if (mFadeTimer != null) {
            showThenFadeOut();
        }
    }

    /**
     * Shows the strip now and schedules a fade that hides it after mFadeTimeout milliseconds; a
     * call made before then restarts the wait. mFadeTimer must already be set.
     */
    public final void showThenFadeOut() {
        setVisibility(View.VISIBLE);
        // The listener is detached before clearAnimation so that the end callback of a running
        // fade, which hides the view, does not fire.
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(null);
        }
        clearAnimation();
        if (mFadeTimerTask != null) {
            mFadeTimerTask.cancel();
        }
        if (mFadeTimer != null) {
            mFadeTimer.purge();
        }
        // The task runs on the timer's thread, so it only builds the animation and posts its start
        // to the UI thread.
        mFadeTimerTask = new TimerTask() {
            @Override
            public final void run() {
                //Create the animation
                final Animation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(mFadeDuration);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                // With fill off, the view returns to full opacity when the fade ends, and the
                // posted GONE then hides it.
                fadeOut.setFillBefore(false);
                fadeOut.setFillAfter(false);
                fadeOut.setFillEnabled(false);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) { }
                    @Override
                    public final void onAnimationRepeat(Animation animation) { }
                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        post(new Runnable() {
                            @Override
                            public final void run() {
                                setVisibility(View.GONE);
                            }
                        });
                    }
                });

                //Run the animation on the UI thread
                IndexableScrollbar.this.post(new Runnable() {
                    @Override
                    public final void run() {
                        IndexableScrollbar.this.startAnimation(fadeOut);
                    }
                });

            }
        };
        mFadeTimer.schedule(mFadeTimerTask, mFadeTimeout);
    }

    /**
     * Every invalidate, including ones from the framework, drops both caches and rebuilds all
     * rows, which is how a new adapter's pairs get read.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        mAlphabetCache = null;
        mAlphabetOffsetArray = null;
        rebuildCharViews();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Rebuilds 500 ms later from the adapter, so row and text sizes follow the new measured
        // height.
        this.postDelayed(new Runnable() {
            @Override
            public final void run() {
                mAlphabetCache = null;
                mAlphabetOffsetArray = null;
                rebuildCharViews();
            }
        }, 500);
    }

    private void rebuildCharViews() {
        // Without an adapter or row layout ids there is nothing to build, and any existing rows
        // stay.
        if (mAdapter == null
                || mCharacterLayoutGroup == 0 || mCharacterTextView == 0) {
            return;
        }

        removeAllViews();

        mCharViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Placeholders added in full alphabet mode stay in the cache, so a later rebuild without
        // invalidation finds no gaps to fill.
        if (mAlphabetCache == null) {
            mAlphabetCache = new ArrayList<>();
            for (Pair<Character, Integer> entry : mAdapter.getAlphabetPairs()) {
                mAlphabetCache.add(new IndexItem(entry, true));
            }
        }

        if (mAlphabetCache.size() == 0) {
            return;
        }

        // If we are in full alphabet mode (show character items that don't exist) we need to
        // add characters not in the appropriate positions of the index cache and list.
        if (mFullAlphabetMode) {
            mAlphabetOffsetArray = new SparseArray<>();

            int i = 0;
            char currentCharValue = 'A'; // first character is A

            // If first names start with a special character like a dash,
            // don't make letter entries for any letter up to 'A'
            while (i < mAlphabetCache.size() && mAlphabetCache.get(i).characterMap.first < 'A') {
                mAlphabetOffsetArray.put(i, 0);  //any special characters map to offset 0
                i++;
            }

            // Example: pairs (-,0),(A,0),(C,5) become rows -, A, B, C and D to Z; B points at
            // position 0 from A, and D to Z point at 5 from C.
            int offset = 0;
            // walk the remaining entries from 'A' on
            for (; i < mAlphabetCache.size(); i++) {
                if (currentCharValue == mAlphabetCache.get(i).characterMap.first) {
                    mAlphabetOffsetArray.put(i, offset);
                }
                else if (i < mAlphabetCache.size() && currentCharValue < mAlphabetCache.get(i).characterMap.first) {
                    while (i < mAlphabetCache.size() && currentCharValue < mAlphabetCache.get(i).characterMap.first) {
                        // Insert a placeholder for a missing letter that points at the
                        // position of the entry before it (or 0 at the start).
                        Pair<Character, Integer> newPair = new Pair<Character, Integer>(currentCharValue,
                                i == 0 ? 0 : mAlphabetCache.get(i - 1).characterMap.second);
                        // Each placeholder increments the running offset, so later real rows
                        // record how many were inserted before them.
                        mAlphabetOffsetArray.put(i, ++offset);
                        mAlphabetCache.add(i, new IndexItem(newPair, false));
                        i++;
                        currentCharValue++;

                    }
                    // Undoes the last step of the insert loop, so the real entry that stopped it
                    // is compared with its own letter again on the next pass.
                    i--;
                    currentCharValue--;
                }

                currentCharValue++;
            }

            // Letters after the last entry, up to 'Z', are appended and point at that entry's
            // position.
            while (currentCharValue <= 'Z') {
                Pair<Character, Integer> newPair = new Pair<Character, Integer>(currentCharValue, mAlphabetCache.get(mAlphabetCache.size() - 1).characterMap.second);
                mAlphabetCache.add(i, new IndexItem(newPair, false));
                mAlphabetOffsetArray.put(i, ++offset);
                currentCharValue++;
                i++;
            }
        }

        // Add our character entries to the layout
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 540 px over 27 rows gives 20 px per row.
        int perCharHeight = height / mAlphabetCache.size();

        // If our parent layout is wrap content and our children are match parent we will
        // get 0 for the height of each entry item. To handle this case we want to guess
        // on what would need to be the height of the view to fit the number of items we
        // are expecting to fully fit within the screen while respecting paddings / margins
        if (perCharHeight == 0) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int windowHeight = size.y;

            // Example: 27 rows and a 1920 px window give 1920 / 40 = 48 px; the size check above
            // keeps the divisor at least 1.
            perCharHeight = windowHeight / (mAlphabetCache.size() * 3 / 2);
        }

        // Converts the row height to density-independent units, rounds it, subtracts 1 and caps
        // the result; 20 px at density 2.0 gives 9 sp.
        int finalTextSize = Math.min(mRequestedTextSize, (int)(float)(Math.max(0, perCharHeight) / getContext().getResources().getDisplayMetrics().density + 0.5) - 1);

        // Weight 1 on each row splits the strip's height evenly, and one params object is shared
        // by all rows.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.MATCH_PARENT, 1.0f);

        params.setMargins(dipToPx(getContext(), mRequestedPaddingLeft), 0, dipToPx(getContext(), mRequestedPaddingRight), 0);

        for (IndexItem item : mAlphabetCache) {
            ViewGroup vg = (ViewGroup) inflater.inflate(this.mCharacterLayoutGroup, this, false);
            TextView tv = (TextView) vg.findViewById(mCharacterTextView);
            tv.setText(item.characterMap.first.toString());
            if (item.exists) {
                if (mUnselectedTextColor != 0) {
                    tv.setTextColor(ContextCompat.getColor(getContext(), mUnselectedTextColor));
                }
            } else {
                if (mMissingTextColor != 0) {
                    tv.setTextColor(ContextCompat.getColor(getContext(), mMissingTextColor));
                }
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalTextSize);
            mCharViews.add(new WeakReference<TextView>(tv));
            vg.setEnabled(false);
            vg.setLayoutParams(params);
            addView(vg);
        }

        highlightIndex(0);

        // Posted so that it runs after layout, storing the first row's real height for
        // onTouchEvent.
        post(new Runnable() {
            @Override
            public final void run() {
                IndexableScrollbar.this.perCharHeight = IndexableScrollbar.this.getChildCount() > 0 ? IndexableScrollbar.this.getChildAt(0).getHeight() : 0;
            }
        });

    }

    /**
     * Consumes every touch so that moves keep arriving; each event restarts the fade and, once
     * rows exist, selects the row under the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        restartFade();

        int index;
        float y = event.getY();

        if (perCharHeight == 0) {
            perCharHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        }
        if (perCharHeight == 0) {
            index = 0;
        }
        else {
            // Example: y 95 with 20 px rows picks row 4; rows past the end clamp to the last one,
            // and negative rows clamp to 0.
            index = (int) (y / perCharHeight);
            if (index >= getChildCount() || index < 0) {
                index = index >= getChildCount() ? getChildCount() - 1 : 0;
            }
        }
        // In full alphabet mode the touch is ignored until the offsets have been built.
        if (mAlphabetCache != null && !mAlphabetCache.isEmpty()
                && (mFullAlphabetMode ? mAlphabetOffsetArray != null : true)) {

            IndexItem item = mAlphabetCache.get(index);
            // The adapter receives the list position stored in the row, which for a placeholder is
            // a neighbouring entry's position.
            this.mAdapter.onLetterSelected(item.characterMap.second);

            // If the touch was on a character that doesn't exists, highlight
            // the first physical item located before it.
            while (index >= 0 && !mAlphabetCache.get(index).exists) {
                index--;
            }
            // If no real row precedes the touched one, index reaches -1 and no row gets the
            // selected color.
            highlightIndex(index);

        }

        return true;
    }

    /**
     * Gives the row at index the selected color. Every other row gets the unselected color, or the
     * missing color for placeholders when one is set. Rows whose view has been collected are
     * skipped.
     */
    private synchronized void highlightIndex(int index) {

        if (mSelectedTextColor == 0 || mUnselectedTextColor == 0) {
            return;
        }

        for (int i = 0; i < mCharViews.size(); i++) {
            TextView tv = mCharViews.get(i).get();

            if (tv != null) {
                if (index == i) {
                    tv.setTextColor(ContextCompat.getColor(getContext(), mSelectedTextColor));
                } else {

                    IndexItem item = mAlphabetCache.get(i);

                    // Set any letters that exist to the UNSELECTED color, and those that
                    // don't a different "missing" color.
                    if (item == null || item.exists || mMissingTextColor == 0) {
                        tv.setTextColor(ContextCompat.getColor(getContext(), mUnselectedTextColor));
                    } else {
                        tv.setTextColor(ContextCompat.getColor(getContext(), mMissingTextColor));
                    }
                }
            }
        }
    }

    /**
     * Highlights without calling the adapter, and restarts the fade if a timer is set.
     */
    public final void selectEntry(Pair<Character, Integer> entry) {
        restartFade();
        // entry.second is the letter's row in mAlphabetCache, as AzShowsFragment counts it.
        highlightIndex(entry.second);
    }

    /**
     * One row: characterMap pairs the letter with its list position, and exists is false for
     * placeholders added in full alphabet mode.
     */
    public final class IndexItem {
        public Pair<Character, Integer> characterMap;
        boolean exists;

        public IndexItem(Pair<Character, Integer> mapping, boolean exsists) {
            super();
            this.characterMap = mapping;
            this.exists = exsists;
        }
    }
}
