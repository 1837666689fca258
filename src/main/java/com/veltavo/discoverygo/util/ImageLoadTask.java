/*
 * Loads a bitmap from a URL off the main thread and shows it in the given ImageView.
 * doInBackground downloads using the first parameter as a URL string, and onPostExecute sets the
 * result on the view on the UI thread.
 */
package com.veltavo.discoverygo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.net.URL;

public final class ImageLoadTask extends AsyncTask
{
    private final String TAG = TagUtils.truncateTag(this.getClass().getSimpleName());
    ImageView imageView = null;

    public ImageLoadTask(ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return downloadBitmap((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        final Bitmap bitmap = (Bitmap) result;

        imageView.setImageBitmap(bitmap);
    }

    private static Bitmap downloadBitmap(final String... url)
    {
        Bitmap bitmap = null;

        try
        {
            // Any failure, or a stream that cannot be decoded, leaves the bitmap null, which
            // clears the view's image.
            bitmap = BitmapFactory.decodeStream(new URL(url[0]).openStream());
        }
        catch (final Exception e)
        {
            String.format("Could not download image for %s: %s", url[0], e.toString());
        }

        return bitmap;
    }
}
