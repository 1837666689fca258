package com.veltavo.api.interfaces;

/**
 * The logger that components look up.
 */
public interface LogService {
}
