/*
 * Stateless raw Function that turns each MyVideosItem into the id of its wrapped item. The delete
 * consumer uses it to build the id list for the favorites manager.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import com.veltavo.discoverygo.models.myvideos.MyVideosItem;

/**
 * Maps <code>MyVideosItem</code> items to the ids of their items.
 *
 */
final class MyVideosItemIdMapper implements com.annimon.stream.function.Function {

	private static final MyVideosItemIdMapper instance = new MyVideosItemIdMapper();

	private MyVideosItemIdMapper() {
	}

	public static com.annimon.stream.function.Function getInstance() {
		return instance;
	}

	@Override
	public final Object apply(Object input) {
		final MyVideosItem item = (MyVideosItem)input;
		// Input that is not a MyVideosItem throws ClassCastException at the cast above.
		return item.getItem().getId();
	}

}
