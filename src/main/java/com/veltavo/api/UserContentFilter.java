/*
 * Stream filters get the single shared instance from getInstance. Each test casts its element to
 * UserContent, and the keep-or-drop answer is exactly what filterUserContentB returns.
 */
package com.veltavo.api;

import com.veltavo.models.api.UserContent;

/**
 * Stateless predicate over UserContent that defers the decision to ContentConverterService.
 */
final class UserContentFilter implements com.annimon.stream.function.Predicate {
	
	private static final UserContentFilter instance = new UserContentFilter();
	
	private UserContentFilter() {
	}
	
	public static com.annimon.stream.function.Predicate getInstance() {
		return instance;
	}
	
	@Override
	public final boolean test(Object content) {
		return ContentConverterService.filterUserContentB((UserContent)content);
	}
}
