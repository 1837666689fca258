package com.veltavo.api;

import com.veltavo.models.api.UserContent;

/**
 * Stateless mapper from a UserContent to its id; any other element type throws ClassCastException.
 */
final class UserContentIdMapper implements com.b.a.a.c_2 {
	
	private static final UserContentIdMapper instance = new UserContentIdMapper();
	
	private UserContentIdMapper() {
	}
	
	/**
	 * Returns the shared instance, since the mapper holds no state.
	 */
	public static com.b.a.a.c_2 getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object content) {
		return ((UserContent)content).getId();
	}
	
}
