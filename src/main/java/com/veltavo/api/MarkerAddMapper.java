package com.veltavo.api;

import com.veltavo.network.HttpStatus;

/**
 * Turns the status from adding markers into true only for success codes.
 */
final class MarkerAddMapper implements a.b.d.g {
	
	private static final MarkerAddMapper instance = new MarkerAddMapper();
	
	private MarkerAddMapper() {
	}
	
	public static a.b.d.g getInstance() {
		return instance;
	}
	
	@Override
	public final Object a(Object markerStatus) {
		return HttpStatus.isSuccessCode((Integer) markerStatus);
	}
}
