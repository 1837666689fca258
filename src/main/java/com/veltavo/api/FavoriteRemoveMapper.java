package com.veltavo.api;

import com.veltavo.network.HttpStatus;

/**
 * Turns the status from removing favorites into true only for success codes.
 */
final class FavoriteRemoveMapper implements a.b.d.g {
	
	private static final FavoriteRemoveMapper instance = new FavoriteRemoveMapper();
	
	private FavoriteRemoveMapper() {
	}
	
	public static a.b.d.g getInstance() {
		return instance;
	}
	
	@Override
	public final Object a(Object favoriteStatus) {
		return HttpStatus.isSuccessCode((Integer) favoriteStatus);
	}
}
