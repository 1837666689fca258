/*
 * Receives the bitmap for the next rotation image, puts it in the hidden background view and marks
 * it ready on the activity. Together with ImageRotationTimer it forms a handshake: whichever of
 * the load and the five-second timer finishes second starts the 1.5-second crossfade, and its
 * CrossfadeListener then swaps the two views' roles.
 */
package com.veltavo.discoverygo.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.veltavo.discoverygo.async.ImageLoader;

final class BackgroundBitmapCallback
        implements ImageLoader.BitmapCallback
{
    final WelcomeActivity activity;
    final ImageView backgroundImageView;
    final ImageView foregroundImageView;

    BackgroundBitmapCallback(final WelcomeActivity welcomeactivity, final ImageView backgroundImageView1, final ImageView foregroundImageView1)
    {
        super();
        activity = welcomeactivity;
        backgroundImageView = backgroundImageView1;
        foregroundImageView = foregroundImageView1;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        backgroundImageView.setImageBitmap(bitmap);
        activity.mNextImageLoaded = true;
        // The timer already ran out while this image was loading, so onFinish skipped the fade and
        // it has to start here.
        if(activity.mTimerFinished)
        {
            if(activity.mImages != null)
            {
                // Made transparent before being shown so the fade-in starts from invisible.
                backgroundImageView.setAlpha(0.0F);
                backgroundImageView.setVisibility(View.VISIBLE);
                backgroundImageView.animate().alpha(1.0F).setDuration(1500L).setListener(null);
                foregroundImageView.animate().alpha(0.0F).setDuration(1500L).setListener(new CrossfadeListener(activity, foregroundImageView, backgroundImageView));
            }
        }
    }
}
