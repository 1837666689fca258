package com.veltavo.api;

import com.veltavo.network.HttpStatus;

/**
 * Maps an HTTP status Integer to whether it is a success code; a null status throws on unboxing.
 */
final class ContinueWatchingMarkerMapper implements a.b.d.g {
	
	private static final ContinueWatchingMarkerMapper instance = new ContinueWatchingMarkerMapper();
	
	private ContinueWatchingMarkerMapper() {
	}
	
	public static a.b.d.g getInstance() {
		return instance;
	}
	
	@Override
	public final Object a(Object markerStatus) {
		return HttpStatus.isSuccessCode((Integer) markerStatus);
	}
}
