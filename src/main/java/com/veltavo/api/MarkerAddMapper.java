/*
 * RxJava map step that turns the Integer HTTP status of a marker upload into a Boolean success
 * flag, using one shared stateless instance.
 */
package com.veltavo.api;

import com.veltavo.network.HttpStatus;

final class MarkerAddMapper implements io.reactivex.functions.Function {
	
	private static final MarkerAddMapper instance = new MarkerAddMapper();
	
	private MarkerAddMapper() {
	}
	
	public static io.reactivex.functions.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object markerStatus) {
		return HttpStatus.isSuccessCode((Integer) markerStatus);
	}
}
