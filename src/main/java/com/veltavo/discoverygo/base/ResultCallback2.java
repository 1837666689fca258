package com.veltavo.discoverygo.base;

import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;

/**
 * The loaders' name for a pager's listener.
 */
public interface ResultCallback2<T> extends PaginationListener<T> {
}
