/*
 * Defines the integer codes that identify each kind of error, numbered 1 through 27 with no gaps
 * or repeats. copyValues returns every one of these codes in a single array.
 */
package com.veltavo.discoverygo.enums;

/**
 * These values are used for error handling.
 * Each type of error is identified by a certain value.
 */
public final class ErrorCode
{

	/**
	 * No constant uses 0 or a negative number, so the codes run from 1 up to the count of
	 * constants.
	 */
	public static final int NETWORK_CONNECTION_ERROR = 1;
	public static final int MINIMUM_VERSION_ERROR = 2;
	public static final int WATCH_LIST = 3;
	public static final int WELCOME_PAGES_ERROR = 4;
	public static final int NETWORKS_ERROR = 5;
	public static final int HOME_SCREEN_ERROR =6;
	public static final int HOME_FEATURED_SCREEN =7;
	public static final int FEATURED_COLLECTION_ERROR = 8;
	public static final int RECENT_COLLECTION_ERROR = 9;
	public static final int POPULAR_COLLECTION_ERROR = 10;
	public static final int SHOWS_ERROR = 11;
	public static final int MORE_SHOWS_ERROR = 12;
	public static final int SEARCH_ERROR = 13;
	public static final int SETTINGS_ERROR = 14;
	public static final int SIGN_IN_ERROR = 15;
	public static final int VIDEO_PLAYER_ERROR = 16;
	public static final int FEATURED_SCREEN_ERROR = 17;
	public static final int GENRES_ERROR = 18;
	public static final int CURATEDLIST_ERROR = 19;
	public static final int LIVESTREAM_ERROR = 20;
	public static final int UP_NEXT_ERROR = 21;
	public static final int UNKNOWN_APPLICATION_ERROR = 22;
	public static final int UNNAUTHORIZED_CONTENT_ERROR = 23;
	public static final int STREAMING_OVER_CELLUAR_DISABLED_ERROR = 24;
	public static final int STREAMING_OVER_CELLUAR_ENABLED = 25;

	/** affilliate login error */
	public static final int AFFILIATE_LOGIN_ERROR = 26;

	/**
	 * 27 is the highest code; a new constant must also be added to copyValues, or it will be
	 * missing from that list.
	 */
	public static final int STREAM_FORBIDDEN_ERROR = 27;

	/**
	 * Returns the list of all error codes
	 * @return the list of all error codes
	 */
	public static int[] copyValues( )
	{
		// Builds a new array on each call, so a caller can change it without affecting other
		// callers; the codes are in ascending order, so index i holds code i + 1.
		return new int[] {
				NETWORK_CONNECTION_ERROR,
				MINIMUM_VERSION_ERROR,
				WATCH_LIST,
				WELCOME_PAGES_ERROR,
				NETWORKS_ERROR,
				HOME_SCREEN_ERROR,
				HOME_FEATURED_SCREEN,
				FEATURED_COLLECTION_ERROR,
				RECENT_COLLECTION_ERROR,
				POPULAR_COLLECTION_ERROR,
				SHOWS_ERROR,
				MORE_SHOWS_ERROR,
				SEARCH_ERROR,
				SETTINGS_ERROR,
				SIGN_IN_ERROR,
				VIDEO_PLAYER_ERROR,
				FEATURED_SCREEN_ERROR,
				GENRES_ERROR,
				CURATEDLIST_ERROR,
				LIVESTREAM_ERROR,
				UP_NEXT_ERROR,
				UNKNOWN_APPLICATION_ERROR,
				UNNAUTHORIZED_CONTENT_ERROR,
				STREAMING_OVER_CELLUAR_DISABLED_ERROR,
				STREAMING_OVER_CELLUAR_ENABLED,
				AFFILIATE_LOGIN_ERROR,
				STREAM_FORBIDDEN_ERROR
		};
	}

}
