/*
 * RxJava map step that turns the Integer HTTP status of a remove-favorites request into a Boolean
 * through HttpStatus.isSuccessCode, using one shared stateless instance.
 */
package com.veltavo.api;

import com.veltavo.network.HttpStatus;

final class FavoriteRemoveMapper implements io.reactivex.functions.Function {
	
	private static final FavoriteRemoveMapper instance = new FavoriteRemoveMapper();
	
	private FavoriteRemoveMapper() {
	}
	
	public static io.reactivex.functions.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object favoriteStatus) {
		return HttpStatus.isSuccessCode((Integer) favoriteStatus);
	}
}
