/*
 * Handles the first bitmap of the welcome rotation, which WelcomeActivity.onRetry requests. It
 * shows that image in the foreground view and then starts the cycle the same way CrossfadeListener
 * does: it advances the index, preloads the next image into the background view and starts a
 * five-second timer.
 */
package com.veltavo.discoverygo.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veltavo.discoverygo.async.ImageLoader;

final class ForegroundBitmapCallback
        implements ImageLoader.BitmapCallback
{
    final WelcomeActivity activity;

    ForegroundBitmapCallback(final WelcomeActivity welcomeactivity)
    {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        String.format("startRotatingImages(%d) = %s", new Object[] {
            Integer.valueOf(activity.mCurrentImageIndex), activity.getCurrentImageUrl()
        });
        activity.mSplashFgImageView.setImageBitmap(bitmap);
        ImageView backgroundImageView = activity.mSplashBgImageView;
        ImageView imageview = activity.mSplashFgImageView;
        // mImages is null once the activity is destroyed, so the rotation never starts after
        // teardown.
        if(activity.mImages != null)
        {
            activity.mTimerFinished = false;
            if(activity.mImages != null)
            {
                activity.mNextImageLoaded = false;
                int nextIndex = activity.mCurrentImageIndex + 1;
                activity.mCurrentImageIndex = nextIndex;
                // Index wraps to 0 at the end of the list; with a single image, 0 becomes 1,
                // equals the size and returns to 0, so the same image is reloaded every cycle.
                if(nextIndex == activity.mImages.size())
                {
                    activity.mCurrentImageIndex = 0;
                }
                String.format("loadNextImage(%d) = %s", new Object[] {
                    Integer.valueOf(activity.mCurrentImageIndex), activity.getCurrentImageUrl()
                });
                ImageLoader.loadBitmap(activity, activity.getCurrentImageUrl(), new BackgroundBitmapCallback(activity, backgroundImageView, imageview));
            }
            activity.mCountDownTimer = new ImageRotationTimer(activity, 5000L, 1000L, backgroundImageView, imageview);
            activity.mCountDownTimer.start();
        }
    }
}
