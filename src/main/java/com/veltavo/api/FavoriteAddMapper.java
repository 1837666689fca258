/*
 * RxJava map step that turns the Integer HTTP status of an add-favorites request into a Boolean
 * success flag, using one shared stateless instance.
 */
package com.veltavo.api;

import com.veltavo.network.HttpStatus;

final class FavoriteAddMapper implements io.reactivex.functions.Function {
	
	private static final FavoriteAddMapper instance = new FavoriteAddMapper();
	
	private FavoriteAddMapper() {
	}
	
	public static io.reactivex.functions.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object favoriteStatus) {
		return HttpStatus.isSuccessCode((Integer) favoriteStatus);
	}
}
