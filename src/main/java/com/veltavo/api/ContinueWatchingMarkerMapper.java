/*
 * RxJava map step that turns the Integer HTTP status of a continue-watching marker write into a
 * Boolean through HttpStatus.isSuccessCode. One shared stateless instance serves every caller.
 */
package com.veltavo.api;

import com.veltavo.network.HttpStatus;

final class ContinueWatchingMarkerMapper implements io.reactivex.functions.Function {
	
	private static final ContinueWatchingMarkerMapper instance = new ContinueWatchingMarkerMapper();
	
	private ContinueWatchingMarkerMapper() {
	}
	
	public static io.reactivex.functions.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object markerStatus) {
		return HttpStatus.isSuccessCode((Integer) markerStatus);
	}
}
