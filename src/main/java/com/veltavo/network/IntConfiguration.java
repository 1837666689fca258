/*
 * Supplies integer settings by key; ApiService treats zero or less as unset.
 */
package com.veltavo.network;

import com.veltavo.models.enums.IntConfigurationKey;

public interface IntConfiguration {
    int INT_ERROR_VALUE = -1;

    int getInt(final IntConfigurationKey key);
}
