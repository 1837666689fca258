package com.veltavo.discoverygo.interfaces.listeners;

/**
 * Marks the activity that hosts the network navigation; the selected network is kept by
 * NetworkRepository.
 */
public interface INetworkChangedListener {
}
