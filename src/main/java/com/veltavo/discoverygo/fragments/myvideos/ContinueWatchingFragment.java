/*
 * Shows the continue-watching list. A MediaContentPager is built once and delivers pages of
 * IMediaContent through the data callback. Each page is mapped to MyVideosItem rows and appended
 * to the adapter, and the empty state is refreshed afterwards. The adapter is cleared before every
 * page load, so the list holds only the rows of the latest page.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import com.veltavo.ServiceContainer;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.MediaContentPager;
import com.veltavo.discoverygo.listeners.ShowVideoToggleListener;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.network.EndpointProvider;
import com.veltavo.scigo.R;

import java.util.List;

/**
 * A Continue Watching {@link MyVideosListFragment} Fragment.
 *
 */
public final class ContinueWatchingFragment extends MyVideosListFragment {
	/**
	 * The scheduler and the listener are set straight on the new instance's fields rather than
	 * through arguments.
	 */
	public static ContinueWatchingFragment newInstance(ShowVideoToggleListener fragmentListener) {
		ContinueWatchingFragment instance = new ContinueWatchingFragment();
		instance.mScheduler = ServiceContainer.getComponent(EndpointProvider.class);
		instance.setFragmentListener(fragmentListener);

		return instance;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_continue_watching;
	}

	@Override
	protected final MyVideosTypeEnum getVideoType() {
		return MyVideosTypeEnum.CONTINUE_WATCHING;
	}

	@Override
	protected final BasePager createPagination() {
		// A repeat call keeps the existing pager and only marks loading again, so a second scroll
		// listener is never added to the same RecyclerView.
		if (mMyItemsPagination != null) {
			_isLoading = true;
		} else {
			mMyItemsPagination = new MediaContentPager(null, createDataCallback());
			mVideoRecyclerView.addOnScrollListener(
					mMyItemsPagination.getScrollListener(mVideoRecyclerView.getLayoutManager()));
			_isLoading = true;
		}

		return mMyItemsPagination;
	}

	@Override
	protected final void loadNextPage() {
		// The adapter is cleared before each load, so rows never pile up across loads. When no
		// adapter exists yet, the clear is skipped and only the base load runs.
		if (mMyVideosVideoAdapter != null) {
			mMyVideosVideoAdapter.clearItems();
		}

		super.loadNextPage();
	}

	@Override
	protected final void onItemsLoaded(List<IMediaContent> items) {
		// A null list adds no rows, but the empty state below is still refreshed.
		if (mMyVideosVideoAdapter != null && items != null) {

			List<MyVideosItem> myItems =
					(List<MyVideosItem>) com.annimon.stream.Stream.of(items)
					.map(ContinueWatchingItemMapper.getInstance())
					.collect(com.annimon.stream.Collectors.toList());

			mMyVideosVideoAdapter.appendItems(myItems);
		}

		updateEmptyState();
	}
}
