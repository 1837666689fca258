package com.veltavo.models.interfaces;

/**
 * Marks a payload that an event can carry.
 */
public interface IDiscoveryPayload {
}
