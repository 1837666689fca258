/*
 * Completion callback with no result value: it reports either success or the exception of a
 * failure.
 */
package com.veltavo.api;

public interface ResultCallback2 {
	void onSuccess();
	
	void onError(Exception e);
}
