/*
 * Two-list buffer for analytics events. New events fill the primary list up to the bundle limit
 * while it is unblocked; all others go to the secondary list, which drops its oldest entry once it
 * reaches the queue limit. getList returns the primary list as the current bundle, first refilling
 * it from the secondary list when it is empty and unblocked. Blocking sends every new event to the
 * secondary list.
 */
package com.veltavo.models;

import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.util.ArrayList;

public class DiscoveryEventsQueue implements IDiscoveryEventQueue {

    /**
     * Maximum number of events in the primary list, i.e. one bundle.
     */
    private int _bundleLimit;
    /**
     * Maximum number of events kept in the secondary list.
     */
    private int _queueLimit;
    private ArrayList<DiscoveryEvent> _primaryQueue;
    private ArrayList<DiscoveryEvent> _secondaryQueue;
    private boolean _primaryQueueBlocked = false;


    public DiscoveryEventsQueue(int bundleLimit, int queueLimit) {
        this._bundleLimit = bundleLimit;
        this._queueLimit = queueLimit;
        this._primaryQueue = new ArrayList(this._bundleLimit);
        this._secondaryQueue = new ArrayList(this._queueLimit);
    }

    @Override
    public void add(DiscoveryEvent event) {
        if (event != null) {
            // With a bundle limit of 5, the sixth event goes to the secondary list, as does any
            // event added while the primary list is blocked.
            if (this._primaryQueue.size() < this._bundleLimit && !_primaryQueueBlocked) {
                this._primaryQueue.add(event);
            } else {
                // At the limit, the oldest event (index 0) is dropped first, so the list keeps the
                // newest entries.
                if (this._secondaryQueue.size() == this._queueLimit) {
                    this._secondaryQueue.remove(0);
                }
                this._secondaryQueue.add(event);
            }
        }
    }


    @Override
    public void remove(DiscoveryEvent event) {
        if (event != null) {
            // The primary list is checked first; an event found there is not also removed from the
            // secondary list.
            if (this._primaryQueue.contains(event)) {
                this._primaryQueue.remove(event);
            } else if (this._secondaryQueue.contains(event)) {
                this._secondaryQueue.remove(event);
            }
        }
    }

    @Override
    public DiscoveryEvent get() {
        DiscoveryEvent anEvent;
        // Returns the newest secondary event if there is one, else the newest primary event. With
        // both lists empty, the lookup at index -1 throws IndexOutOfBoundsException.
        if (this._secondaryQueue.isEmpty()) {
            anEvent = this._primaryQueue.get(this._primaryQueue.size() - 1);
        } else {
            anEvent = this._secondaryQueue.get(this._secondaryQueue.size() - 1);
        }
        return anEvent;
    }

    @Override
    public boolean contains(DiscoveryEvent event) {
        return this._primaryQueue.contains(event) || this._secondaryQueue.contains(event);
    }

    @Override
    public void clear() {
        // Only the primary list is cleared; secondary events stay for the next getList.
        this._primaryQueue.clear();
    }

    @Override
    public void clearAll() {
        this._primaryQueue.clear();
        this._secondaryQueue.clear();
    }

    @Override
    public int size() {
        return this._primaryQueue.size() + this._secondaryQueue.size();
    }

    @Override
    public ArrayList<DiscoveryEvent> getList() {
        // The refill happens only when the primary list is empty and unblocked; otherwise the
        // current primary list is returned as is.
        if (this._primaryQueue.isEmpty() && !_primaryQueueBlocked) {
            if (!this._secondaryQueue.isEmpty()) {
                if (this._secondaryQueue.size() > this._bundleLimit) {
                    //Move the latest items of the secondary queue, except the very last one, into the primary queue
                    int idx1 = this._secondaryQueue.size(), idx2 = idx1 - this._bundleLimit;
                    // With a bundle limit of 5 and 7 secondary events, idx1 = 7 and idx2 = 2.
                    // Entries 2 to 5 move to the primary list, while entries 0, 1 and 6 stay
                    // behind.
                    this._primaryQueue.addAll(this._secondaryQueue.subList(idx2, idx1 - 1));
                    // removeAll drops every secondary entry equal to a moved event, so duplicates
                    // of those events are removed too.
                    this._secondaryQueue.removeAll(this._primaryQueue);
                } else {
                    //Move all the items from the secondary queue to the primary queue
                    //and make the secondary queue empty again
                    this._primaryQueue.addAll(this._secondaryQueue);
                    this._secondaryQueue.clear();
                }

            }

        }
        // The live primary list is returned, so changes the caller makes to it change the queue.
        return this._primaryQueue;
    }

    @Override
    public void blockPrimaryQueue(boolean block) {
        _primaryQueueBlocked = block;
    }

    @Override
    public boolean isPrimaryQueueBlocked() {
        return _primaryQueueBlocked;
    }
}
