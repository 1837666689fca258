/*
 * Runs after a favorites removal finishes. It takes the adapter's rows marked for deletion, maps
 * them to ids and passes them to the favorites manager. It then drops those rows from the adapter,
 * refreshes the empty state and shows a count toast. The toast count comes from the collection
 * given at construction, not from the adapter's list.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import android.content.Context;
import android.widget.Toast;

import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.scigo.R;

import java.util.Collection;
import java.util.List;

/**
 * Removes the selected favorites from the list and reports how many were deleted.
 *
 */
final class DeleteItemsConsumer implements io.reactivex.functions.Consumer {

	private final FavoritesFragment fragment;
	private final Collection collection;

	DeleteItemsConsumer(FavoritesFragment fragment, Collection collection) {
		this.fragment = fragment;
		this.collection = collection;
	}

	@Override
	public final void accept(Object object) throws Exception {
		final Context ctx = fragment.getActivity();


		// The emitted object is ignored; the rows to drop are read from the adapter at the moment
		// this runs.
		List<MyVideosItem> mItems = fragment.mMyVideosVideoAdapter.getDeletionItems();

		final List<String> slugs = (List<String>) com.annimon.stream.Stream.of(mItems)
				.map(MyVideosItemIdMapper.getInstance())
				.collect(com.annimon.stream.Collectors.toList());

		MyVideosManagerHub.getInstance().mFavoritesManager.removeFavorites(slugs).booleanValue();

		fragment.mMyVideosVideoAdapter.removeItems(mItems);

		String[] strs = new String[]{
				fragment.getString(R.string.items_removed),
				fragment.getString(R.string.items_singular),
				fragment.getString(R.string.items_plural),
		};

		fragment.updateEmptyState();
		// The format is "%d %s " followed by the removed text. A collection of 2 gives "2", the
		// plural text, then the removed text; a size of exactly 1 uses the singular text instead.
		Toast.makeText(
				ctx,
				String.format("%d %s " + strs[0],
						collection.size(),
						collection.size() == 1 ? strs[1] : strs[2]), Toast.LENGTH_SHORT).show();
	}
}
