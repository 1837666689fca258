/*
 * Root of the API services; each instance takes the container's LogService when constructed.
 */
package com.veltavo.api;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.LogService;

public abstract class BaseService {
    protected LogService _log = ServiceContainer.getComponent(LogService.class);

    BaseService() {
    }
}
