/*
 * Declares one generic lookup whose result type the caller's context infers.
 */
package com.veltavo.services;

public interface ServiceLookup {
    <T> T getService();
}
