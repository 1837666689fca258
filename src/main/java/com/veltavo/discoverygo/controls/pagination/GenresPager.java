/*
 * Loads the genre list page by page, starting from the genres link that the front door loader
 * exposes. Each page runs as a GenresTask on a GenreLoader worker, and the lists are delivered
 * through BasePager.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.GenreLoader;
import com.veltavo.discoverygo.loaders.GenresTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

import java.util.List;

public final class GenresPager extends BasePager<Genre> {

    /**
     * Created on the first load, reused for later pages and released by cancel().
     */
    private GenreLoader mGenresTask;

    public GenresPager(@NonNull PaginationListener<Genre> paginationListener) {
        // The initial URL is read once, at construction. If the link is missing then, begin()
        // reports a "Genres Href is null" failure instead of loading.
        super(FrontDoorLoader.getInstance().getLink(RelEnum.GENRES), paginationListener);
    }

    @Override
    public final void cancel() {
        if (mGenresTask != null) {
            mGenresTask.cancel();
            mGenresTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // Without a listener context, no request is made and no callback runs.
        if (context == null) return;

        if (mGenresTask == null) {
            mGenresTask = new GenreLoader();
        }
        GenreLoader genresTask = mGenresTask;
        TaskCallback<PagedResponse<List<Genre>>> callback = new TaskCallback<PagedResponse<List<Genre>>>() {
            @Override
            public void onSuccess(PagedResponse<List<Genre>> result) {
                // The next URL is set before the list is delivered, so paging state is current
                // when the listener receives the genres.
                setNextUrl(result.mNextUrl);
                deliverList(result.mResponseData);
            }

            @Override
            public void onError(Exception e) {
                deliverError(e);
            }

            @Override
            public void onCancelled() {
                checkContext();
            }
        };
        if (url == null) {
            callback.onError(new Exception("Genres Href is null"));
        } else {
            genresTask.mAsyncWorker.execute(new GenresTask(genresTask, genresTask.mAsyncWorker, callback, context,
                    url));
        }
    }
}
