/*
 * Runs when the foreground fade-out ends: hides the view that faded out and, while the activity
 * still holds an image list, starts the next rotation cycle. The view just hidden becomes the new
 * background target and the visible one the new foreground, so the two views trade roles every
 * cycle. Both flags are cleared before the next load and timer start, so the handshake with
 * ImageRotationTimer begins fresh.
 */
package com.veltavo.discoverygo.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.veltavo.discoverygo.async.ImageLoader;

final class CrossfadeListener extends AnimatorListenerAdapter
{
    final WelcomeActivity activity;
    final ImageView toBackground;
    final ImageView toForeground;

    CrossfadeListener(final WelcomeActivity welcomeactivity, final ImageView toBackground1, final ImageView toForeground1)
    {
        super();
        activity = welcomeactivity;
        toBackground = toBackground1;
        toForeground = toForeground1;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        toBackground.setVisibility(View.GONE);
        if(activity.mImages != null)
        {
            activity.mTimerFinished = false;
            if(activity.mImages != null)
            {
                activity.mNextImageLoaded = false;
                int nextIndex = activity.mCurrentImageIndex + 1;
                activity.mCurrentImageIndex = nextIndex;
                // Wraps around: with three images, index 2 becomes 3, which equals the size, so it
                // resets to 0.
                if(nextIndex == activity.mImages.size())
                {
                    activity.mCurrentImageIndex = 0;
                }
                String.format("loadNextImage(%d) = %s", new Object[] {
                    Integer.valueOf(activity.mCurrentImageIndex), activity.getCurrentImageUrl()
                });
                ImageLoader.loadBitmap(activity, activity.getCurrentImageUrl(), new BackgroundBitmapCallback(activity, toBackground, toForeground));
            }
            activity.mCountDownTimer = new ImageRotationTimer(activity, 5000L, 1000L, toBackground, toForeground);
            activity.mCountDownTimer.start();
        }
    }
}
