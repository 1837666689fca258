/*
 * A queue of DiscoveryEvents with add, remove, get, contains and size, a list copy, two clear
 * methods, and a flag that blocks its primary queue.
 */
package com.veltavo.models.interfaces;

import com.veltavo.models.DiscoveryEvent;
import java.util.ArrayList;

public interface IDiscoveryEventQueue {
    void add(DiscoveryEvent event);

    void remove(DiscoveryEvent event);

    DiscoveryEvent get();

    boolean contains(DiscoveryEvent event);

    void clear();

    void clearAll();

    int size();

    ArrayList<DiscoveryEvent> getList();

    void blockPrimaryQueue(boolean block);

    boolean isPrimaryQueueBlocked();
}
