/*
 * Shows the favorites list and lets the user remove entries in an edit mode. The edit button
 * switches between its edit and done labels, turning edit mode on or off for the parent listener
 * and the adapter together. Leaving edit mode sends the adapter's marked items to the favorites
 * manager on one scheduler, and a DeleteItemsConsumer then updates the list on another. Pages from
 * an EmbedContentPager are matched against the rows shown: rows with no equal in the loaded page
 * are removed before the page is appended.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltavo.ServiceContainer;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.EmbedContentPager;
import com.veltavo.discoverygo.listeners.ShowVideoToggleListener;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.network.EndpointProvider;
import com.veltavo.scigo.R;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A Favorites {@link MyVideosListFragment} Fragment.
 *
 */
public final class FavoritesFragment extends MyVideosListFragment {
	/**
	 * Its current label serves as the edit-mode flag that the click handler reads.
	 */
	private Button mEditButton;

	public static FavoritesFragment newInstance(ShowVideoToggleListener fragmentListener) {
		FavoritesFragment instance = new FavoritesFragment();
		instance.mScheduler = ServiceContainer.getComponent(EndpointProvider.class);
		instance.setFragmentListener(fragmentListener);

		return instance;
	}

	@Override
	protected final View onCreateDelegateView(LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
		// The base class inflates the layout, and the views looked up here must exist in it.
		// Otherwise findViewById returns null and the calls below throw.
		View v = super.onCreateDelegateView(inflater, container, savedInstanceState);

		TextView textViewEmpty = (TextView) v.findViewById(R.id.txt_empty_list_favorites);
		TextView textViewEmptyAdd = (TextView) v.findViewById(R.id.txt_empty_add_label_favorites);
		TextView textViewSync = (TextView) v.findViewById(R.id.txt_cross_device_sync);

		textViewEmpty.setText(getString(R.string.favorites_empty));

		textViewEmptyAdd.setText(getString(R.string.favorite_shows_add));

		textViewSync.setText(getString(R.string.cross_device_data_sync));
		mEditButton = (Button) v.findViewById(R.id.btn_edit);

		mEditButton.setTextColor(ColorHelper.getPrimaryColor());
		mEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// The toggle compares the label with the edit resource string, so the text set in
				// each branch decides which branch the next click takes.
				if (mEditButton.getText().equals(FavoritesFragment.this.getResources().getString(R.string.edit))) {
					mEditButton.setText(FavoritesFragment.this.getResources().getString(R.string.done));
					mMyVideosFragmentListener.setEditMode(true);
					mMyVideosVideoAdapter.setEditMode(true);
				} else {
					mEditButton.setText(FavoritesFragment.this.getResources().getString(R.string.edit));
					mMyVideosFragmentListener.setEditMode(false);
					mMyVideosVideoAdapter.setEditMode(false);

					// Leaving edit mode deletes the items marked for removal
					final HashSet<String> deletionItems = mMyVideosVideoAdapter.mDeletionItems;
					// The same set object goes to the removal call and to the consumer, whose
					// toast count is the set's size when it runs. subscribeOn picks the scheduler
					// for the removal; observeOn picks the one the consumer, which touches views,
					// runs on.
					MyVideosManagerHub.getFavoritesManager().removeFavoritesAsync(deletionItems)
							.subscribeOn(mScheduler.getFourthEndpoint())
							.observeOn(mScheduler.getThirdEndpoint())
							.subscribe(new DeleteItemsConsumer(FavoritesFragment.this, deletionItems));
				}
			}
		});

		return v;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_favoriteslist;
	}

	@Override
	protected final MyVideosTypeEnum getVideoType() {
		return MyVideosTypeEnum.FAVORITES;
	}

	@Override
	protected final BasePager createPagination() {
		// The pager and its scroll listener are created on the first call only; later calls just
		// mark loading again.
		if (mMyItemsPagination != null) {
			_isLoading = true;
		} else {
			mMyItemsPagination = new EmbedContentPager(null, createDataCallback());
			mVideoRecyclerView.addOnScrollListener(
					mMyItemsPagination.getScrollListener(mVideoRecyclerView.getLayoutManager()));
			_isLoading = true;
		}

		return mMyItemsPagination;
	}

	@Override
	protected final void onItemsLoaded(List<IMediaContent> myItems) {
		if (mMyVideosVideoAdapter != null && myItems != null) {

			// Remove the shown items that are not in the loaded list.
			if (mMyVideosVideoAdapter.getItems() != null) {
				// Rows are compared with the loaded content through equals and hashCode. Any shown
				// row with no equal element in the loaded list is removed.
				final Set<MyVideosItem> currentItems = new HashSet<>(mMyVideosVideoAdapter.getItems());
				final Set<IMediaContent> newItems = new HashSet<>(myItems);
				final ImmutableList<MyVideosItem> staleItems =
						Sets.difference(currentItems, newItems).immutableCopy().asList();
				mMyVideosVideoAdapter.removeItems(staleItems);
			}

			// The whole loaded list is then mapped and appended after the removal step.
			List<MyVideosItem> zItems =
					(List<MyVideosItem>) com.annimon.stream.Stream.of(myItems)
							.map(FavoritesItemMapper.getInstance())
							.collect(com.annimon.stream.Collectors.toList());

			mMyVideosVideoAdapter.appendItems(zItems);
		}

		// This runs even when nothing was loaded, so the empty view follows the adapter's
		// contents.
		updateEmptyState();
	}
}
