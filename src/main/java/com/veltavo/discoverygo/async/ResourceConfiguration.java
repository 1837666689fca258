/*
 * Supplies integer settings from app resources: DEFAULT_API_TIMEOUT_IN_MS is read from the
 * matching integer resource on each call.
 */
package com.veltavo.discoverygo.async;

import android.content.Context;

import com.veltavo.models.enums.IntConfigurationKey;
import com.veltavo.network.IntConfiguration;
import com.veltavo.scigo.R;

public final class ResourceConfiguration implements IntConfiguration {
    private Context _context;

    public ResourceConfiguration(Context context) {
        _context = context;
    }

    @Override
    public final int getInt(IntConfigurationKey key) {
        int result;
        switch(key) {
            case DEFAULT_API_TIMEOUT_IN_MS:
                result = _context.getResources().getInteger(R.integer.DEFAULT_API_TIMEOUT_IN_MS);
                break;
            // Any other key yields 0.
            default:
                result = 0;

        }

        return result;
    }

}
