/*
 * Keeps a single process-wide set of watched videos. getWatchedVideos creates an empty set on
 * first use, so isWatched always has one to query. saveWatchedVideos stores the set as JSON
 * through AppPreferences.
 */
package com.veltavo.discoverygo.cache;

import android.content.Context;

import com.veltavo.network.GsonUtility;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.watchedvideos.WatchedVideos;

public class WatchedVideosCache
{
    private static WatchedVideosCache sInstance;

    private String TAG = TagUtils.getTag(this.getClass());

    public WatchedVideos mWatchedVideos = null;

    public static WatchedVideosCache getInstance()
    {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both passed the outer check from each constructing one.
        if (sInstance == null)
        {
            synchronized (WatchedVideosCache.class)
            {
                if (sInstance == null)
                {
                    sInstance = new WatchedVideosCache();
                }
            }
        }

        return sInstance;
    }

    public final WatchedVideos getWatchedVideos()
    {
        if (mWatchedVideos == null)
        {
            mWatchedVideos = new WatchedVideos();
        }

        return mWatchedVideos;
    }

    public final boolean isWatched(String guid)
    {
        return getWatchedVideos().containsItem(guid);
    }

    public static String getCachePath(final Context context)
    {
        return AppPreferences.getWatchedVideos(context);
    }

    public final void saveWatchedVideos(Context context)
    {
        // Writes the field as it is, so if it was never used, Gson stores the JSON literal null.
        AppPreferences.setWatchedVideos(context, GsonUtility.getGson().toJson(mWatchedVideos));
    }
}
