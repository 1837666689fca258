/*
 * The callback carries no argument, so the implementer must look up the current selection itself.
 */
package com.veltavo.discoverygo.interfaces.listeners;

/**
 * The activity that hosts the network navigation: told when another network (or the aggregate
 * home) was picked; the selected network is kept by NetworkRepository.
 */
public interface INetworkChangedListener {
    void onNetworkChanged();
}
