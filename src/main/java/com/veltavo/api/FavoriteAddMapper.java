package com.veltavo.api;

import com.veltavo.network.HttpStatus;

/**
 * Turns the status from adding favorites into true only for success codes.
 */
final class FavoriteAddMapper implements a.b.d.g {
	
	private static final FavoriteAddMapper instance = new FavoriteAddMapper();
	
	private FavoriteAddMapper() {
	}
	
	public static a.b.d.g getInstance() {
		return instance;
	}
	
	@Override
	public final Object a(Object favoriteStatus) {
		return HttpStatus.isSuccessCode((Integer) favoriteStatus);
	}
}
