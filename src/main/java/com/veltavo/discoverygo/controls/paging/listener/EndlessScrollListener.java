/*
 * Calls onLoadMore as a RecyclerView scrolls near its end. Each scroll reads the visible, total
 * and first-visible counts from a LinearLayoutManager. After a request it stays in the loading
 * state until the total item count grows past the last recorded total.
 */
package com.veltavo.discoverygo.controls.paging.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
	public LinearLayoutManager mLayoutManager;
	private boolean mIsLoading;
	private int mVisibleItemCount;
	private int mTotalItemCount;
	private int mFirstVisibleItem;
	private int mVisibleThreshold;
	private int mPreviousTotal;

	public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
		if (layoutManager instanceof LinearLayoutManager) {
			mLayoutManager = (LinearLayoutManager) layoutManager;
		} else {
			// The LinearLayoutManager is required because onScrolled calls its
			// findFirstVisibleItemPosition; any other manager is rejected here.
			throw new IllegalArgumentException("layoutManager is not of type LinearLayoutManager");
		}

		resetState();
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		mVisibleItemCount = view.getChildCount();
		mTotalItemCount = mLayoutManager.getItemCount();
		mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

		// A grown item count means the previous load has finished
		if (mIsLoading && mTotalItemCount > mPreviousTotal) {
			mIsLoading = false;
			mPreviousTotal = mTotalItemCount;
		}
		// Request more once the end of the list is within the threshold
		if (!mIsLoading && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mVisibleThreshold)) {
			onLoadMore();
			mIsLoading = true;
		}
	}

	public abstract void onLoadMore();

	public final void resetState() {
		mPreviousTotal = 0;
		// Starting in the loading state with a previous total of 0 means the first scroll with any
		// items records that count before the threshold check.
		mIsLoading = true;
		mVisibleThreshold = 10;
		mFirstVisibleItem = 0;
		mVisibleItemCount = 0;
		mTotalItemCount = 0;
	}
}
