/*
 * Holds the paging state every pager shares: the initial URL, the next page URL and the listener
 * that receives results. begin() loads the initial URL, and the endless scroll listener calls
 * loadNextUrl(), which either loads the stored next URL or reports completion. Subclasses
 * implement loadPage and feed responses back through setNextUrl and the deliver methods. The class
 * also exposes the next URL through the embed pagination interfaces.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.veltavo.discoverygo.controls.paging.listener.EndlessScrollListener;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.interfaces.api.IEmbedPagination;
import com.veltavo.models.interfaces.api.IPageable;

import java.util.List;

public abstract class BasePager<T> extends EmbedPagination implements IEmbedPagination, IPageable {
    final String TAG = TagUtils.getTag(getClass());
    private String mInitialUrl;
    /**
     * Next page URL, visible to the package. It is null when no further page is known, and also
     * between loadNextUrl() and the response.
     */
    String mNextUrl;
    private final PaginationListener<T> mPaginationListener;
    private EndlessScrollListener mOnScrollListener;

    public BasePager(String initialUrl, @NonNull PaginationListener<T> paginationListener) {
        mPaginationListener = paginationListener;
        mInitialUrl = initialUrl;
        mNextUrl = null;
    }

    /**
     * Returns one listener per pager. Calling again with the same layout manager, or when the
     * existing listener holds none, returns the same instance.
     */
    public final EndlessScrollListener getScrollListener(RecyclerView.LayoutManager layoutManager) {
        // A listener bound to another layout manager is reset and replaced
        if (mOnScrollListener != null
                && mOnScrollListener.mLayoutManager != null
                && mOnScrollListener.mLayoutManager != layoutManager) {
            cancelScroll();
            mOnScrollListener = null;
        }

        if (mOnScrollListener == null) {
            mOnScrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public final void onLoadMore() {
                    loadNextUrl();
                }
            };
        }
        return mOnScrollListener;
    }

    public final void cancelScroll() {
        if (mOnScrollListener != null) {
            mOnScrollListener.resetState();
        }
    }

    public final BasePager begin() {
        new StringBuilder("begin(): ").append(getInitialUrl());
        loadPage(getInitialUrl());
        return this;
    }

    public final void loadNextUrl() {
        new StringBuilder("loadNextUrl(): ").append(mNextUrl);
        if (mNextUrl != null) {
            loadPage(mNextUrl);
        } else {
            // No next URL means the last page was reached, so the listener is told paging is
            // complete.
            mPaginationListener.onComplete();
        }
        // Clearing the next URL after dispatch means a second call before the response arrives
        // cannot request the same page again; the response callback sets it again.
        setNextUrl(null);
    }

    public abstract void cancel();

    protected abstract void loadPage(String url);

    protected final Context getContext() {
        return mPaginationListener.getContext();
    }

    public String getInitialUrl() {
        return mInitialUrl;
    }

    /**
     * Empty or whitespace-only URLs are normalized to null, so "  " becomes null and loadNextUrl()
     * treats it as the end of paging.
     */
    public final void setNextUrl(String url) {
        mNextUrl = (url == null || url.trim().isEmpty()) ?
                null :
                url;
    }

    /**
     * Results are dropped when the listener reports no context; deliverList and deliverError apply
     * the same check.
     */
    protected final void deliverItem(T item) {
        if (getContext() != null) {
            mPaginationListener.onItemLoaded(item);
        }
    }

    protected final void deliverList(List<T> list) {
        if (getContext() != null) {
            mPaginationListener.onItemsLoaded(list);
        }
    }

    protected final void deliverError(Exception e) {
        if (getContext() != null) {
            mPaginationListener.onFailure(e);
        }
    }

    protected final void checkContext() {
        getContext();
    }

    /**
     * The pager serves as its own embed pagination object.
     */
    @Override
    public IEmbedPagination getEmbedPagination() {
        return this;
    }

    @Override
    public String getNext() {
        return mNextUrl;
    }

    @Override
    public void setNext(String next) {
        // The normalized value goes to mNextUrl, which getNext() returns, while the superclass
        // receives the raw string.
        setNextUrl(next);
        super.setNext(next);
    }

}
