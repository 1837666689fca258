/*
 * Signals only that an operation has finished, with no result or error.
 */
package com.veltavo.discoverygo.base;

public interface SimpleCallback {
    void onComplete();
}
