/*
 * Five-second countdown between image changes, created with one-second ticks that are ignored.
 * When it finishes, it either starts the crossfade itself or, if the next bitmap is still loading,
 * sets mTimerFinished so that BackgroundBitmapCallback starts the fade when the bitmap arrives.
 */
package com.veltavo.discoverygo.activities;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

final class ImageRotationTimer
        extends CountDownTimer
{
    final WelcomeActivity activity;
    final ImageView backgroundImageView;
    final ImageView foregroundImageView;

    ImageRotationTimer(final WelcomeActivity welcomeactivity, long millisInFuture, long countDownInterval, final ImageView backgroundImageView1, final ImageView foregroundImageView1)
    {
        super(millisInFuture, countDownInterval);
        activity = welcomeactivity;
        backgroundImageView = backgroundImageView1;
        foregroundImageView = foregroundImageView1;
    }

    @Override
    public final void onFinish()
    {
        // Crossfade now if the next image is ready, otherwise the image callback starts it once loaded
        if(activity.mNextImageLoaded)
        {
            // No fade once the activity has cleared its image list on destroy.
            if(activity.mImages != null)
            {
                backgroundImageView.setAlpha(0.0F);
                backgroundImageView.setVisibility(View.VISIBLE);
                backgroundImageView.animate().alpha(1.0F).setDuration(1500L).setListener(null);
                // Fading the foreground out reveals the background; the listener gets the views
                // swapped, so the faded view is hidden and reused for the next load.
                foregroundImageView.animate().alpha(0.0F).setDuration(1500L).setListener(new CrossfadeListener(activity, foregroundImageView, backgroundImageView));
            }
        } else
        {
            activity.mTimerFinished = true;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
    }
}
