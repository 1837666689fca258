/*
 * Buffers discovery events in one list behind a read-write lock: add appends, get and pop act on
 * the newest event, and reading list drains a bundle of the oldest events. Adding, clearing,
 * draining and popping take the write lock, so copying a bundle and removing it happen as one
 * step.
 */
package com.veltavo.android.events

import com.veltavo.android.events.interfaces.IDiscoveryEventQueue
import java.util.Collections
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * _bundleLimit caps how many events one read of list returns.
 */
class DiscoveryEventsQueue(private val _bundleLimit: Int) : IDiscoveryEventQueue {

    companion object {
        /**
         * Used only as the list's initial capacity; add does not enforce it.
         */
        const val DEFAULT_QUEUE_LIMIT = 1000
    }

    private val _primaryQueue: MutableList<DiscoveryEvent> =
        Collections.synchronizedList(ArrayList<DiscoveryEvent>(DEFAULT_QUEUE_LIMIT))

    private val lock = ReentrantReadWriteLock()

    override fun add(event: DiscoveryEvent?) {
        if (event != null) {
            try {
                lock.writeLock().lock()
                _primaryQueue.add(event)
            } finally {
                if (lock.isWriteLockedByCurrentThread)
                    lock.writeLock().unlock()
            }
        }
    }

    override fun clear() {
        try {
            lock.writeLock().lock()
            _primaryQueue.clear()
        } finally {
            if (lock.isWriteLockedByCurrentThread)
                lock.writeLock().unlock()
        }
    }

    override fun contains(event: DiscoveryEvent): Boolean {
        try {
            lock.readLock().lock()
            return _primaryQueue.contains(event)
        } finally {
            lock.readLock().unlock()
        }
    }

    override fun size(): Int {
        try {
            lock.readLock().lock()
            return _primaryQueue.size
        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * Returns the newest event without removing it; needs a non-empty queue.
     */
    override fun get(): DiscoveryEvent? {
        try {
            lock.readLock().lock()
            return _primaryQueue[_primaryQueue.size - 1]
        } finally {
            lock.readLock().unlock()
        }
    }

    override val list: MutableList<DiscoveryEvent> get() {
        var copy: MutableList<DiscoveryEvent> = emptyList<DiscoveryEvent>().toMutableList()
        try {
            if (size() == 0) {
                ArrayList<DiscoveryEvent>()
            }
            lock.writeLock().lock()
            // With a limit of 100, a queue of 250 yields its first 100 and keeps 150; a queue of
            // 40 yields all 40.
            copy = if (_primaryQueue.size < _bundleLimit) {
                Collections.synchronizedList(ArrayList<DiscoveryEvent>(_primaryQueue.subList(0, _primaryQueue.size)))
            } else {
                Collections.synchronizedList(ArrayList<DiscoveryEvent>(_primaryQueue.subList(0, _bundleLimit)))
            }
            // Removes by equality, so any later event equal to one in the bundle is dropped too.
            _primaryQueue.removeAll(copy)
        } finally {
            if (lock.isWriteLockedByCurrentThread)
                lock.writeLock().unlock()
        }
        return copy
    }

    /**
     * Removes and returns the newest event, while list drains from the oldest end.
     */
    fun pop(): DiscoveryEvent? {
        try {
            lock.writeLock().lock()
            return _primaryQueue.removeLast()
        } finally {
            if (lock.isWriteLockedByCurrentThread)
                lock.writeLock().unlock()
        }
    }

}
