/*
 * Declares no methods, so it serves only as a type that implementers carry.
 */
package com.veltavo.discoverygo.listeners;

public interface MarkerListener {
}
