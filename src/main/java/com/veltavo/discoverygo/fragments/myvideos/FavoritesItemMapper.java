/*
 * Stateless raw Function that wraps each IMediaContent in a MyVideosItem. One shared instance
 * serves the favorites list when it maps loaded pages.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.models.interfaces.api.IMediaContent;

/**
 * Maps <code>IMediaContent</code> items into <code>MyVideosItem</code> items.
 *
 */
final class FavoritesItemMapper implements com.annimon.stream.function.Function {

	private static final FavoritesItemMapper instance = new FavoritesItemMapper();

	private FavoritesItemMapper() {
	}

	public static com.annimon.stream.function.Function getInstance() {
		return instance;
	}

	@Override
	public final Object apply(Object input) {
		// Input that is not an IMediaContent fails with ClassCastException at this cast.
		final IMediaContent zipcode = (IMediaContent)input;
		return new MyVideosItem(zipcode);
	}

}
