/*
 * Annimon-stream function that maps each UserContent to its id. Callers reuse the single stateless
 * instance from getInstance, and any element that is not a UserContent fails the cast.
 */
package com.veltavo.api;

import com.veltavo.models.api.UserContent;

final class ContentIdExtractor implements com.annimon.stream.function.Function {
	
	private static final ContentIdExtractor instance = new ContentIdExtractor();
	
	private ContentIdExtractor() {
	}
	
	public static com.annimon.stream.function.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object userContent) {
		return ((UserContent)userContent).getId();
	}
}
