/*
 * Stateless raw Function that wraps each IMediaContent in a MyVideosItem. One shared instance
 * serves the continue-watching list when it maps loaded pages.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.models.interfaces.api.IMediaContent;

/**
 * Maps <code>IMediaContent</code> items into <code>MyVideosItem</code> items.
 *
 */
final class ContinueWatchingItemMapper implements com.annimon.stream.function.Function {

	private static final ContinueWatchingItemMapper instance = new ContinueWatchingItemMapper();

	private ContinueWatchingItemMapper() {
	}

	public static com.annimon.stream.function.Function getInstance() {
		return instance;
	}

	@Override
	public final Object apply(Object input) {
		// Input that is not an IMediaContent throws ClassCastException here, since the raw
		// Function type checks nothing.
		final IMediaContent content = (IMediaContent)input;
		return new MyVideosItem(content);
	}
}
