/*
 * Drives the video controls panel: play/pause, volume, captions, a seek bar and current/end time
 * labels. Taps are forwarded to a VideoControlsListener, and the player pushes its state back in
 * through setters such as setCurrentTime and setEndTime. The seek bar always runs from 0 to 100
 * and is mapped to a position by scaling against mEndTime. A Handler hides the panel a fixed delay
 * after an auto-hide show. release() drops the view references, after which the null-guarded
 * methods do nothing.
 */
package com.veltavo.discoverygo.controls.views;

import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public final class VideoControlsView {
    private String TAG = TagUtils.getTag(getClass());
    //
    // properties
    //
    public static final int SEEK_BAR_MAX_RANGE = 100;
    /**
     * Passed to Handler.postDelayed, which takes milliseconds.
     */
    public static final int VIDEO_CONTROLS_AUTOHIDE_TIMEOUT = 3 * 1000; // 3 seconds
    //
    // View Layout
    //
    public ViewGroup mRootView;
    /**
     * Also read in the constructor before its null check, so the layout must provide it.
     */
    public TickMarkedSeekBar mSeekBar;
    public CheckBox mPlayButton;
    private Button mVolumeButton;
    private Button mClosedCaptionButton;
    public TextView mCurrentTimeTextView;
    public TextView mEndTimeTextView;
    //
    // tracking
    //
    public long mCurrentTime;
    /**
     * Has to be set through setEndTime before seeking or progress updates mean anything; while it
     * is 0, setCurrentTime leaves the seek bar alone and a user seek maps to position 0.
     */
    long mEndTime;
    boolean mIsVolumeMuted;
    boolean mIsClosedCaptionEnabled;
    public boolean mIsAutoHide;
    //
    // auto hide
    //
    Handler mAutoHideHandler;
    /**
     * Replaced on every auto-hide show; only the current one is ever removed from the handler.
     */
    private Runnable mAutoHideRunnable;
    //
    // event listener
    //
    VideoControlsListener mListener;

    //
    // interface
    //
    public interface VideoControlsListener {
        /**
         * isChecked is the state the play button will have after the tap, not its current state.
         */
        void onPlayToggled(boolean isChecked, long currentPosition);

        void onVolumeClicked();

        void onClosedCaptionToggled(boolean isChecked);

        void onSeekStarted();

        /**
         * Receives the last position computed while dragging together with the duration used to
         * compute it.
         */
        void onSeekStopped(long seekPosition, long endTime);

        void onControlsShown();

        void onControlsHidden();
    }

    /**
     * Ends with showControls(true), so the host's onControlsShown is called and the auto-hide
     * timer starts during construction. The listener must therefore be ready before this returns.
     */
    public VideoControlsView(View view, @NonNull final VideoControlsListener listener) {
        mRootView = (ViewGroup) view;

        // cache listener
        mListener = listener;

        // get time views
        mCurrentTimeTextView = ((TextView) view.findViewById(R.id.current_time));
        mCurrentTimeTextView.setTextColor(ColorHelper.getPrimaryColor());
        mEndTimeTextView = ((TextView) view.findViewById(R.id.end_time));
        // get play button
        mPlayButton = (CheckBox) view.findViewById(R.id.play);
        if (mPlayButton != null) {
            // set listener for the play/pause button
            mPlayButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean consumeEvent = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // At ACTION_DOWN the CheckBox has not toggled yet, so the inverted value
                        // is the state it is about to take. Returning false lets the CheckBox
                        // still handle the touch and toggle itself.
                        boolean isPlaying = !mPlayButton.isChecked();
                        listener.onPlayToggled(isPlaying, mCurrentTime);
                        consumeEvent = false;
                    }
                    return consumeEvent;
                }
            });
        }
        // get volume button
        mVolumeButton = (Button) view.findViewById(R.id.volume);
        if (mVolumeButton != null) {
            // set listener for the volume button
            mVolumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onVolumeClicked();
                }
            });
        }
        // get closed caption button
        mClosedCaptionButton = (Button) view.findViewById(R.id.captions);
        if (mClosedCaptionButton != null) {
            // set listener for the closed caption button
            mClosedCaptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local flag is flipped first, setClosedCaptionEnabled redraws the icon,
                    // and then the host is told the new state.
                    mIsClosedCaptionEnabled = !mIsClosedCaptionEnabled;
                    setClosedCaptionEnabled(mIsClosedCaptionEnabled);
                    listener.onClosedCaptionToggled(mIsClosedCaptionEnabled);
                }
            });
        }
        // get the progress bar
        mSeekBar = (TickMarkedSeekBar) view.findViewById(R.id.seek_bar);

        // tint the seek bar with the primary color
        ColorHelper.tintLayerDrawable
                ((LayerDrawable) mSeekBar.getProgressDrawable(),
                ColorHelper.getPrimaryColor(),
                ContextCompat.getColor(mRootView.getContext(), R.color.grey444),
                ContextCompat.getColor(mRootView.getContext(), R.color.grey666));
        ColorHelper.tintDrawable(mSeekBar.getThumb(), ColorHelper.getPrimaryColor());

        // A fixed range of 0 to 100 means the bar shows percentage progress, whatever the video
        // length.
        if (mSeekBar != null) {
            // set the progress bar to always be 0-100
            mSeekBar.setMax(SEEK_BAR_MAX_RANGE);
            // register for event
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // seeking position
                long mSeekPosition;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // progress is 0-100. get value from 0-100 and multiply by the duration
                        // which will give us the position to seek to
                        mSeekPosition = (long) ((((double) progress) / mSeekBar.getMax()) * mEndTime);
                        // update the current time accordingly.
                        setCurrentTime(mSeekPosition);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // This uses the stored mListener while the other handlers use the constructor
                    // parameter; both refer to the same listener.
                    mListener.onSeekStarted();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // If the user only taps the thumb without moving it, onProgressChanged never
                    // runs and the last stored position is reported.
                    mListener.onSeekStopped(mSeekPosition, mEndTime);
                }
            });
        }

        // finally, show the controls.
        showControls(true);
    }

    /**
     * The handler and runnable are kept; if a pending hide fires, hideControls finds mRootView
     * null and returns early.
     */
    public void release() {
        mRootView = null;
        mSeekBar = null;
        mPlayButton = null;
        mVolumeButton = null;
        mClosedCaptionButton = null;
        mCurrentTimeTextView = null;
        mEndTimeTextView = null;
    }

    //
    // View Accessors
    //
    public void setPlayButtonVisible(boolean isVisible) {
        if (mPlayButton != null) {
            mPlayButton.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        }
    }

    public void setSeekBarEnabled(boolean isEnabled) {
        if (mSeekBar != null) {
            // A disabled bar is made fully transparent but still takes up its space in the layout.
            mSeekBar.setAlpha(isEnabled ? 1.0f : 0.0f);
            mSeekBar.setEnabled(isEnabled);
        }
    }

    public void setCurrentTimeVisible(boolean isVisible) {
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        }
    }

    public void setEndTimeVisible(boolean isVisible) {
        if (mEndTimeTextView != null) {
            mEndTimeTextView.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        }
    }
    //
    // View State Helpers
    //

    public void setVolumeMuted(boolean isMuted) {
        if (mVolumeButton != null) {
            mIsVolumeMuted = isMuted;
            // The muted flag is recorded only when the button exists, so without a volume button
            // it keeps its old value.
            mVolumeButton.setBackground(mRootView.getResources().getDrawable(
                    (mIsVolumeMuted) ? R.drawable.button_video_volume_mute : R.drawable.button_video_volume));
        }
    }

    public void setClosedCaptionEnabled(boolean isEnabled) {
        if (mClosedCaptionButton != null) {
            mClosedCaptionButton.setBackground(mRootView.getResources().getDrawable(
                    (isEnabled) ? R.drawable.button_video_closed_caption_on : R.drawable.button_video_closed_caption_off));
            // Also called from the caption click handler with the already-flipped value, so
            // assigning it here is harmless there and keeps the flag in sync when the host calls
            // it directly.
            mIsClosedCaptionEnabled = isEnabled;
        }
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(DateUtils.formatDuration(currentTime));
        }

        if (mEndTime > 0 && mSeekBar != null) {
            // For example, currentTime 45000 with mEndTime 90000 gives round(0.5 × 100) = 50. The
            // mEndTime check above keeps this from dividing by zero.
            int progress = Math.round(((float) currentTime / (float) mEndTime) * SEEK_BAR_MAX_RANGE);
            mSeekBar.setProgress(progress);
        }
    }

    public void setEndTime(long endTime) {
        // Changing the duration does not move the seek bar; the next setCurrentTime call
        // recomputes progress.
        mEndTime = endTime;
        if (mEndTimeTextView != null) {
            mEndTimeTextView.setText(DateUtils.formatDuration(endTime));
        }
    }

    public void setSecondaryProgress(long secondaryTime) {
        if (mSeekBar != null) {
            // The value is scaled by 1.01 and rounded without dividing by mEndTime, so callers
            // pass a figure already on the 0 to 100 scale. For example, 50 becomes round(50.5) =
            // 51.
            int secondaryProgress = Math.round((secondaryTime * 1.01f));
            mSeekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    /**
     * Every call cancels any pending hide first, so calling it repeatedly restarts the countdown
     * instead of stacking several hides.
     */
    public void showControls(boolean willAutoHide) {
        if (mRootView != null) {
            // if we have a handler, then we already have a timer set to hide this.
            if (mAutoHideHandler != null) {
                // The handler is set to null here so that a runnable already dequeued sees null
                // and does not hide.
                mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
                mAutoHideHandler = null;
            }
            // if this is an autohide show, then we want to schedule a hide callback
            if (willAutoHide) {
                // create the handler and the runnable to hide controls.
                mAutoHideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoHideHandler != null) {
                            hideControls();
                        }
                    }
                };
                // Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, normally the main thread.
                mAutoHideHandler = new Handler();
                // schedule the runnable
                mAutoHideHandler.postDelayed(mAutoHideRunnable, VIDEO_CONTROLS_AUTOHIDE_TIMEOUT);
            }
            // show the controls
            mRootView.setVisibility(View.VISIBLE);
            // inform host we showed controls
            mListener.onControlsShown();
            // update state
            mIsAutoHide = willAutoHide;
        }
    }

    /**
     * Does nothing unless the last show was an auto-hide show; a showControls(false) keeps the
     * panel up until showControls(true) is called again.
     */
    public void hideControls() {
        if (mRootView != null && mRootView.getVisibility() != View.GONE) {
            // if this is an auto hide hide, then dismiss
            if (mIsAutoHide) {
                mRootView.setVisibility(View.GONE);
                // inform host we hid controls
                mListener.onControlsHidden();
            }
        }
    }

    /**
     * When the controls are pinned with showControls(false), a toggle shows them again with
     * auto-hide and does not hide them.
     */
    public void toggleControls() {
        if (mRootView != null) {
            if (mIsAutoHide && mRootView.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls(true);
            }
        }
    }
}
