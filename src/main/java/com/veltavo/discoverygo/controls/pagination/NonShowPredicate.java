/*
 * A singleton filter applied to watchlist pages, rejecting items whose type enum is SHOW, SERIES
 * or SPECIAL.
 */
package com.veltavo.discoverygo.controls.pagination;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IMediaContent;

// Accepts only content that is not a show, series or special
final class NonShowPredicate implements Predicate {
	/**
	 * One shared stateless instance; the private constructor stops other instances being made.
	 */
	private static final NonShowPredicate instance = new NonShowPredicate();

	public static Predicate getInstance() {
		return instance;
	}

	private NonShowPredicate() { }

	@Override
	public final boolean test(final Object o) {
		// An element that is not an IMediaContent throws ClassCastException here.
		final IMediaContent content = (IMediaContent)o;
		return content.getTypeEnum() != TypeEnum.SHOW && content.getTypeEnum() != TypeEnum.SERIES && content.getTypeEnum() != TypeEnum.SPECIAL;
	}
}
