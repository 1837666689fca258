package com.veltavo.discoverygo.types;

/**
 *
 * Id values for the content types.
 *
 */
public final class ContentType {
	/** A video content type id. */
	public static final int VIDEO = 1;
	/** A show content type id. */
	public static final int SHOW = 2;
	/** A manual content type id. */
	public static final int MANUAL = 3;
	/** A curated list content type id. */
	public static final int CURATEDLIST = 4;

	/**
	 * Private constructor so the class only holds constants and is never instantiated.
	 */
	private ContentType() {
	}
}
