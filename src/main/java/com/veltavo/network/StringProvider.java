/*
 * Supplies one string on demand through a single getter.
 */
package com.veltavo.network;

public interface StringProvider {
    String getString();
}
