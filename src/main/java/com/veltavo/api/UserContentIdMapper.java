/*
 * Annimon-stream function that maps a UserContent to its id, handed out as one shared stateless
 * instance. Any other element type fails the cast.
 */
package com.veltavo.api;

import com.veltavo.models.api.UserContent;

final class UserContentIdMapper implements com.annimon.stream.function.Function {
	
	private static final UserContentIdMapper instance = new UserContentIdMapper();
	
	private UserContentIdMapper() {
	}
	
	public static com.annimon.stream.function.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object content) {
		return ((UserContent)content).getId();
	}
	
}
