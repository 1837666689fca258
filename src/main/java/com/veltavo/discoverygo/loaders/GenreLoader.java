package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.util.TagUtils;

/**
 * GenreLoader loads Genre Api requests returning a Genre model.
 */
public final class GenreLoader extends BaseLoader {
    /**
     * Tag computed from the runtime class, used to label this loader's output.
     */
    private String TAG = TagUtils.getTag(getClass());


    /**
     * Loads one genre; without a link the callback gets the error at once.
     */
    public final void loadFromHref(Context context, String genreHref, TaskCallback<Genre> callback) {
        if (genreHref == null) {
            callback.onError(new Exception("Genre Href is null"));
        } else {
            mAsyncWorker.execute(new GenreTask(this, mAsyncWorker, callback, context, genreHref));
        }
    }
}
